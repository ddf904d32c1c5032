package com.talberex.imagenatexto

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import java.text.Normalizer
import java.util.Locale

/**
 * NFD splits accented letters into a base letter plus combining marks, and dropping every
 * non-ASCII char then removes the marks, so "  Préambulo " becomes "preambulo". Other non-ASCII
 * characters, such as the curly apostrophe in "years’", are dropped too. Locale.ROOT keeps
 * lowercasing independent of the device language.
 */
private fun normalizeString(input: String): String {
    return Normalizer.normalize(input, Normalizer.Form.NFD)
        .replace("[^\\p{ASCII}]".toRegex(), "")
        .lowercase(Locale.ROOT)
        .trim()
}

/**
 * Matches only when every keyword is a substring of the title, compared after both are normalized.
 * An empty list matches everything. A keyword made only of non-ASCII characters normalizes to ""
 * and so matches every title.
 */
private fun containsAllKeywords(text: String, keywords: List<String>): Boolean {
    val normalizedText = normalizeString(text)
    if (keywords.isEmpty()) return true
    return keywords.all { keyword ->
        normalizedText.contains(normalizeString(keyword))
    }
}

/**
 * Shows the chapter list with a keyword filter. isDarkTheme is shared with the caller: this screen
 * reads it for colours and flips it from the toggle button.
 */
@Composable
fun TitleScreen(onTitleClick: (String) -> Unit, isDarkTheme: MutableState<Boolean>) {
    val titles = listOf(
        "PREAMBULO",
        "Chapter I - Preliminary (1. General rule of construction - 3. Saving of certain laws)",
        "Chapter II - Territorial application of the Code (4. Extent of jurisdiction of courts - 5. Offences committed partly within and partly beyond the jurisdiction)",
        "Chapter III - General rules as to criminal responsibility (6. Ignorance of law - 18. Person not to be punished twice for same offence)",
        "Chapter IV - Parties to and persons inciting to commit offences (19. Principal offenders - 21. Incitement to commit an offence)",
        "Division I - Chapter V - Punishment for misdemeanours (22. General punishment for misdemeanours - 24. Penalty for acts intended to alarm, annoy or ridicule the President)",
        "Division I - Chapter VI - Treason and offences against the State (25. Concealment of treason - 52. Incitement to refuse or delay payment of tax)",
        "Division I - Chapter VII - Offences affecting relations with foreign States and external tranquillity (53. Defamation of foreign princes - 55. Piracy)",
        "Division I - Chapter VIII - Unlawful assemblies, riots and other offences against public tranquillity (56. Unlawful society - 84. Assembling for the purpose of smuggling)",
        "Division II - Chapter IX - Corruption and the abuse of office (85. - 93.)",
        "Division II - Chapter X - Offences relating to the administration of justice (94. Perjury and subornation of perjury - 107. Offences relating to judicial proceedings)",
        "Division II - Chapter XI - Rescues, escapes and obstructing officers of court of law (108. Rescue - 112. Obstructing court officers)",
        "Division II - Chapter XII - Miscellaneous offences against public authority (113. Frauds and breaches of trust by person employed in the public service - 117. Disobedience of lawful orders)",
        "Division III - Chapter XIII - Offences relating to religion (118. Insult to religion - 122. Writing or uttering words with intent to wound religious feelings)",
        "Division III - Chapter XIV - Offences against morality (123. Definition of rape - 151. Consent to prosecution)",
        "Division III - Chapter XV - Offences relating to marriage and domestic obligations (152. Fraudulent pretence of marriage - 159. Child stealing)",
        "Division III - Chapter XVI - Nuisances and offences against health and convenience (160. Common nuisance - 178. Offensive trades)",
        "Division III - Chapter XVII - Defamation (179. Definition of libel - 186. Presumption as to good faith)",
        "Division IV - Chapter XVIII - Murder and manslaughter (187. Manslaughter - 198. Limitation as to time of death)",
        "Division IV - Chapter XIX - Duties relating to the preservation of life and health (199. Responsibility of person who has charge of another - 203. Duty of persons in charge of dangerous things)",
        "Division IV - Chapter XX - Offences connected with murder and suicide (204. Attempt to murder - 213. Infanticide)",
        "Division IV - Chapter XXI - Offences endangering life or health (214. Disabling in order to commit felony or misdemeanour - 226. Consent)",
        "Division IV - Chapter XXII - Criminal recklessness and negligence (227. Rash or negligent act causing death - 234. Danger or obstruction in public way, etc.)",
        "Division IV - Chapter XXIII - Assaults (235. Common assault - 238. Assaults punishable with two years’ imprisonment)",
        "Division IV - Chapter XXIV - Offences against liberty (239. Definition of kidnapping from Uganda - 252. Unlawful compulsory labour)",
        "Division V - Chapter XXV - Theft (253. Things capable of being stolen - 275. Court to restrict disposal of assets or bank accounts of accused)",
        "Division V - Chapter XXVI - Offences allied to stealing (276. Concealing registers - 284. Unlawful use of vehicles, animals, etc.)",
        "Division V - Chapter XXVII - Robbery and extortion (285. Definition of robbery - 293. Demanding property with menaces)",
        "Division V - Chapter XXVIII - Burglary, housebreaking and similar offences (294. Definition of breaking and entering - 303. Forfeiture)",
        "Division V - Chapter XXIX - False pretences (304. Definition of false pretence - 313. False declaration for passport)",
        "Division V - Chapter XXX - Receiving property stolen or unlawfully obtained and like offences (314. Receiving stolen property, etc. - 321. Attempting to smuggle)",
        "Division V - Chapter XXXI - Frauds by trustees and persons in a position of trust, and false accounting (322. *** - 326. ***)",
        "Division VI - Chapter XXXII - Offences causing injury to property (327. Arson - 341. Threats to burn, etc.)",
        "Division VII - Chapter XXXIII - Definitions (342. Forgery - 346. Intent to defraud)",
        "Division VII - Chapter XXXIV - Punishment for forgery (347. General punishment for forgery - 361. False statements for registers of births, deaths and marriages)",
        "Division VII - Chapter XXXV - Offences relating to coin and bank and currency notes (362. Definitions - 374. Forfeiture)",
        "Division VII - Chapter XXXVI - Counterfeit stamps (375. Possession of die used for purpose of making stamps - 376. Paper and dies for postage stamps)",
        "Division VII - Chapter XXXVII (377. *** - 380. ***)",
        "Division VII - Chapter XXXVIII - Personation (381. Personation in general - 384. Personation of a person named in a testimonial of character)",
        "Division VII - Chapter XXXIX - Cheques (385. Issue of false cheques)",
        "Division VIII - Chapter XL - Attempts (386. Attempt defined - 389. Neglect to prevent felony)",
        "Division VIII - Chapter XLI - Conspiracies (390. Conspiracy to commit felony - 392. Other conspiracies)",
        "Division VIII - Chapter XLII - Accessories after the fact (393. Definition of accessories after the fact - 395. Punishment of accessories after the fact to misdemeanours)"
    )

    var searchText by remember { mutableStateOf("") }
    // Splits on single spaces only, so "chapter  theft" first yields an empty piece. The filter
    // drops it, leaving ["chapter", "theft"], which matches the Chapter XXV title. Tabs and other
    // whitespace are not treated as separators.
    val keywords = searchText.split(" ").filter { it.isNotEmpty() }

    // The isEmpty check skips normalizing every title while the search box is blank. The list is
    // recomputed on every recomposition, including each keystroke.
    val filteredTitles = titles.filter { title ->
        keywords.isEmpty() || containsAllKeywords(title, keywords)
    }

    // Padding comes before background, so the background colour fills only the area inside the
    // 16dp inset, not the outer margin.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
            .background(if (isDarkTheme.value) Color(0xFF121212) else Color(0xFFF0F0F0)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val context = LocalContext.current
                    // The drawable is looked up by name so a missing image falls back to text
                    val hasUganda = remember {
                        try {
                            // getIdentifier returns 0 when no drawable has that name. remember has
                            // no keys, so the lookup runs once while this composable stays in the
                            // composition.
                            context.resources.getIdentifier("uganda", "drawable", context.packageName) != 0
                        } catch (e: Exception) {
                            false
                        }
                    }

                    if (hasUganda) {
                        Image(
                            painter = painterResource(R.drawable.uganda),
                            contentDescription = "Imagen de uganda",
                            modifier = Modifier
                                .size(140.dp)
                                .padding(end = 40.dp)
                        )
                    } else {
                        // Solo un Text simple si falta la imagen
                        Text("uganda", modifier = Modifier.padding(end = 24.dp))
                    }

                    // The composition loads asynchronously and is null until it is ready or if
                    // loading fails. In that case no animation is drawn, and no space is reserved
                    // for it.
                    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.animacionlibro))
                    if (composition != null) {
                        LottieAnimation(
                            composition = composition,
                            iterations = LottieConstants.IterateForever,
                            modifier = Modifier
                                .size(100.dp)
                                .padding(start = 8.dp),
                            isPlaying = true
                        )
                    }
                }
                // The button is outside the inner Row, so it reads its own context. It sits at the
                // end of the SpaceBetween row while the weighted Row takes the remaining width.
                val context = LocalContext.current
                // The preference file "theme" and the key "isDarkTheme" must match whatever reads
                // the saved theme at startup. apply() writes in the background, so the state
                // change shows before the write finishes.
                IconButton(onClick = {
                    isDarkTheme.value = !isDarkTheme.value
                    context.getSharedPreferences("theme", Context.MODE_PRIVATE)
                        .edit().putBoolean("isDarkTheme", isDarkTheme.value).apply()
                }) {
                    Icon(
                        imageVector = if (isDarkTheme.value) Icons.Default.LightMode else Icons.Default.DarkMode,
                        contentDescription = if (isDarkTheme.value) "Cambiar a modo claro" else "Cambiar a modo oscuro",
                        modifier = Modifier.size(24.dp),
                        tint = if (isDarkTheme.value) Color.White else Color.Black
                    )
                }
            }
            Spacer(modifier = Modifier.height(2.dp))
            // remember keeps the FontFamily across recompositions. If building it from the font
            // resource throws, the title falls back to the default family instead of crashing.
            val customFont = remember {
                try {
                    FontFamily(Font(R.font.fuente))
                } catch (e: Exception) {
                    FontFamily.Default
                }
            }
            Text(
                text = "Penal Code Act Uganda",
                modifier = Modifier.padding(4.dp),
                color = if (isDarkTheme.value) Color.White else Color(0xFF0C0C0C),
                fontSize = 20.sp,
                fontStyle = FontStyle.Normal,
                fontWeight = FontWeight.Bold,
                fontFamily = customFont,
                textAlign = TextAlign.Center
            )
        }
        // The field writes straight into searchText. Each change recomposes the screen, which
        // recomputes keywords and filteredTitles.
        TextField(
            value = searchText,
            onValueChange = { searchText = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Buscar palabra clave") },
            placeholder = { Text("") }
        )
        Text(
            text = "Ejemplo: palabra clave",
            modifier = Modifier.padding(start = 4.dp, top = 4.dp),
            color = if (isDarkTheme.value) Color.LightGray else Color.Gray,
            fontSize = 12.sp
        )
        Spacer(modifier = Modifier.height(8.dp))
        // With no matches the list is replaced by a message, so the LazyColumn is never composed
        // with zero items.
        if (filteredTitles.isEmpty()) {
            Text(
                text = "No se encontraron resultados.",
                modifier = Modifier.fillMaxWidth(),
                color = Color.Red,
                textAlign = TextAlign.Center
            )
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxWidth()
            ) {
                // The index is a position in filteredTitles, not in titles. Once a search narrows
                // the list, the same index refers to a different chapter than it would unfiltered.
                items(filteredTitles.size) { index ->
                    TitleItem(index, filteredTitles, isDarkTheme, onTitleClick)
                }
            }
        }
    }
}
