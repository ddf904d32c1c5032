/*
 * Sets up the Google Mobile Ads SDK, keeps one interstitial ad loading in the background, and
 * hosts a Compose UI that switches between a title list and an article screen. When a title is
 * tapped, App passes it up through a callback to the activity. The activity checks it against a
 * fixed set of chapter strings in shouldShowAd and, on a match, calls showInterstitial. The
 * nullable interstitial field is the state shared between these parts: the load callbacks fill or
 * clear it, and showInterstitial takes the ad out and clears it. The dark-theme flag is read once
 * from shared preferences and passed down as a MutableState so that child screens can flip it.
 */
package com.talberex.imagenatexto

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.talberex.imagenatexto.ui.theme.Theme
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/**
 * Owns the interstitial ad's lifecycle and decides, per selected title, whether to show it; the
 * Compose tree reaches it only through the callback built in onCreate.
 */
class MainActivity : ComponentActivity() {
    /**
     * Null until the first onAdLoaded and again after each show and any failed load;
     * showInterstitial checks it before showing.
     */
    private var mInterstitialAd: InterstitialAd? = null

    /**
     * The suppressions silence lint warnings about state read during composition and about
     * unremembered mutable state.
     */
    @SuppressLint("StateFlowValueCalledInComposition", "UnrememberedMutableState")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Configure and initialize the Google Mobile Ads SDK.
        val configuration = RequestConfiguration.Builder()
            .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
            .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE)
            .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE)
            .build()

        // The configuration is set before initialize and before the first load, so the first ad
        // request already carries the G content rating and the child and under-age flags.
        MobileAds.setRequestConfiguration(configuration)
        // The first interstitial load starts without waiting for initialization to finish, so an
        // ad may already be ready by the time the user first taps a title.
        MobileAds.initialize(this)
        loadInterstitial()

        setContent {
            // The context comes from the composition, which is this activity, so the preferences
            // file is the app's private "theme" file.
            val context = LocalContext.current
            // The stored flag is read once while this composition lives; a missing key gives
            // false, the light theme. The same MutableState is handed to App, so writing to it
            // from any screen recomposes Theme with the new value.
            val isDarkTheme = remember {
                mutableStateOf(context.getSharedPreferences("theme", MODE_PRIVATE).getBoolean("isDarkTheme", false))
            }
            Theme(darkTheme = isDarkTheme.value) {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // Keying remember on the activity keeps the same lambda instance across
                    // recompositions. Each call checks the title with shouldShowAd and shows an
                    // interstitial only on a match.
                    App(isDarkTheme, remember(this@MainActivity) {
                        { chapter: String ->
                            if (shouldShowAd(chapter)) {
                                showInterstitial()
                            }
                        }
                    })
                }
            }
        }
    }
    /**
     * The load is asynchronous and returns nothing. Its only effect comes later, when one of the
     * callbacks below writes the result into mInterstitialAd.
     */
    private fun loadInterstitial() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            "ca-app-pub-0000000000000000/0000000000", // Make sure this is your actual Ad Unit ID
            adRequest,
            object : InterstitialAdLoadCallback() {
                // On failure the field is cleared and a new load starts at once, with no delay and
                // no count. Loading therefore keeps going until one request succeeds.
                override fun onAdFailedToLoad(error: LoadAdError) {
                    mInterstitialAd = null
                    loadInterstitial() // Retry loading
                }

                // A successful load overwrites whatever ad the field held, so only the ad from the
                // latest successful load can be shown.
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                }
            }
        )
    }

    /**
     * An interstitial shows only once, so the shown ad is dropped at once; until the next load
     * callback there is none to show.
     */
    fun showInterstitial() {
        // With an ad ready, it is shown and then dropped, and the line at the end starts the next
        // load. With none ready, this branch and that line each call loadInterstitial, so two
        // loads run and the one that finishes last fills the field.
        if (mInterstitialAd != null) {
            // show needs the activity as its host. The ad covers whatever Compose screen is on
            // display when the call is made.
            mInterstitialAd?.show(this)
            mInterstitialAd = null
        } else {
            loadInterstitial()
        }
        loadInterstitial() // Preload the next ad
    }
    
    /**
     * Returns true only when the title exactly equals one of the strings listed here. For example,
     * "PREAMBULO" gives true, while "Preambulo" or a title with an extra space gives false.
     */
    fun shouldShowAd(title: String): Boolean {
        // Comparison is plain case-sensitive string equality, including the typographic apostrophe
        // in the Chapter XXIII entry. Any change to a title string elsewhere must be copied here,
        // or that title stops triggering the ad.
        return when (title) {
            "PREAMBULO", "Chapter I - Preliminary (1. General rule of construction - 3. Saving of certain laws)", "Chapter II - Territorial application of the Code (4. Extent of jurisdiction of courts - 5. Offences committed partly within and partly beyond the jurisdiction)", "Chapter III - General rules as to criminal responsibility (6. Ignorance of law - 18. Person not to be punished twice for same offence)", "Chapter IV - Parties to and persons inciting to commit offences (19. Principal offenders - 21. Incitement to commit an offence)", "Division I - Chapter V - Punishment for misdemeanours (22. General punishment for misdemeanours - 24. Penalty for acts intended to alarm, annoy or ridicule the President)", "Division I - Chapter VI - Treason and offences against the State (25. Concealment of treason - 52. Incitement to refuse or delay payment of tax)", "Division I - Chapter VII - Offences affecting relations with foreign States and external tranquillity (53. Defamation of foreign princes - 55. Piracy)", "Division I - Chapter VIII - Unlawful assemblies, riots and other offences against public tranquillity (56. Unlawful society - 84. Assembling for the purpose of smuggling)", "Division II - Chapter IX - Corruption and the abuse of office (85. - 93.)", "Division II - Chapter X - Offences relating to the administration of justice (94. Perjury and subornation of perjury - 107. Offences relating to judicial proceedings)", "Division II - Chapter XI - Rescues, escapes and obstructing officers of court of law (108. Rescue - 112. Obstructing court officers)", "Division II - Chapter XII - Miscellaneous offences against public authority (113. Frauds and breaches of trust by person employed in the public service - 117. Disobedience of lawful orders)", "Division III - Chapter XIII - Offences relating to religion (118. Insult to religion - 122. Writing or uttering words with intent to wound religious feelings)", "Division III - Chapter XIV - Offences against morality (123. Definition of rape - 151. Consent to prosecution)", "Division III - Chapter XV - Offences relating to marriage and domestic obligations (152. Fraudulent pretence of marriage - 159. Child stealing)", "Division III - Chapter XVI - Nuisances and offences against health and convenience (160. Common nuisance - 178. Offensive trades)", "Division III - Chapter XVII - Defamation (179. Definition of libel - 186. Presumption as to good faith)", "Division IV - Chapter XVIII - Murder and manslaughter (187. Manslaughter - 198. Limitation as to time of death)", "Division IV - Chapter XIX - Duties relating to the preservation of life and health (199. Responsibility of person who has charge of another - 203. Duty of persons in charge of dangerous things)", "Division IV - Chapter XX - Offences connected with murder and suicide (204. Attempt to murder - 213. Infanticide)", "Division IV - Chapter XXI - Offences endangering life or health (214. Disabling in order to commit felony or misdemeanour - 226. Consent)", "Division IV - Chapter XXII - Criminal recklessness and negligence (227. Rash or negligent act causing death - 234. Danger or obstruction in public way, etc.)", "Division IV - Chapter XXIII - Assaults (235. Common assault - 238. Assaults punishable with two years’ imprisonment)", "Division IV - Chapter XXIV - Offences against liberty (239. Definition of kidnapping from Uganda - 252. Unlawful compulsory labour)", "Division V - Chapter XXV - Theft (253. Things capable of being stolen - 275. Court to restrict disposal of assets or bank accounts of accused)", "Division V - Chapter XXVI - Offences allied to stealing (276. Concealing registers - 284. Unlawful use of vehicles, animals, etc.)", "Division V - Chapter XXVII - Robbery and extortion (285. Definition of robbery - 293. Demanding property with menaces)", "Division V - Chapter XXVIII - Burglary, housebreaking and similar offences (294. Definition of breaking and entering - 303. Forfeiture)", "Division V - Chapter XXIX - False pretences (304. Definition of false pretence - 313. False declaration for passport)", "Division V - Chapter XXX - Receiving property stolen or unlawfully obtained and like offences (314. Receiving stolen property, etc. - 321. Attempting to smuggle)", "Division V - Chapter XXXI - Frauds by trustees and persons in a position of trust, and false accounting (322. *** - 326. ***)", "Division VI - Chapter XXXII - Offences causing injury to property (327. Arson - 341. Threats to burn, etc.)", "Division VII - Chapter XXXIII - Definitions (342. Forgery - 346. Intent to defraud)", "Division VII - Chapter XXXIV - Punishment for forgery (347. General punishment for forgery - 361. False statements for registers of births, deaths and marriages)", "Division VII - Chapter XXXV - Offences relating to coin and bank and currency notes (362. Definitions - 374. Forfeiture)", "Division VII - Chapter XXXVI - Counterfeit stamps (375. Possession of die used for purpose of making stamps - 376. Paper and dies for postage stamps)", "Division VII - Chapter XXXVII (377. *** - 380. ***)", "Division VII - Chapter XXXVIII - Personation (381. Personation in general - 384. Personation of a person named in a testimonial of character)", "Division VII - Chapter XXXIX - Cheques (385. Issue of false cheques)", "Division VIII - Chapter XL - Attempts (386. Attempt defined - 389. Neglect to prevent felony)", "Division VIII - Chapter XLI - Conspiracies (390. Conspiracy to commit felony - 392. Other conspiracies)", "Division VIII - Chapter XLII - Accessories after the fact (393. Definition of accessories after the fact - 395. Punishment of accessories after the fact to misdemeanours)" -> true
            else -> false
        }
    }
    
}

/**
 * Holds the navigation state for the two screens and decides which one to compose. It reports each
 * tapped title upward through onTitleSelected after it has switched to the article screen.
 */
@Composable
fun App(isDarkTheme: MutableState<Boolean>, onTitleSelected: (String) -> Unit) {
    // Only two values are ever assigned, "titles" and "articles". The state uses plain remember,
    // so when the activity is recreated, for example on rotation, the app reopens on the titles
    // screen and loses the selected title.
    val currentScreen = remember { mutableStateOf("titles") }
    // Stays empty until the first tap. It keeps the last tapped title after going back, until a
    // new title overwrites it.
    val selectedTitle = remember { mutableStateOf("") }
    
    val ugandaIpcTitles = listOf(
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
        "Division IV - Chapter XXIII - Assaults (235. Common assault - 238. Assaults punishable with two years\u2019 imprisonment)",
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
    
    // The 0xFF alpha byte makes both colors fully opaque: a near-black in dark mode and a light
    // grey otherwise. The color is recomputed whenever isDarkTheme changes.
    val backgroundColor = if (isDarkTheme.value) Color(0xFF121212) else Color(0xFFF0F0F0)
    
    // This Surface paints over the themed Surface from onCreate, so the background shown here
    // comes from this color, not from the theme's colorScheme.
    Surface(modifier = Modifier.fillMaxSize(), color = backgroundColor) {
        // A value other than the two branches would compose nothing inside the Surface, leaving
        // only the background color.
        when (currentScreen.value) {
            "titles" -> {
                // The banner sits above the title list in the same column, so it appears only on
                // the titles screen.
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The factory runs each time this branch enters composition. Returning from
                    // the article screen therefore creates a new AdView and sends a new banner
                    // request.
                    AndroidView(
                        factory = { context ->
                            AdView(context).apply {
                                // The adaptive size takes a width of 320 dp, and the SDK picks the
                                // height for the current orientation. Because the size is set once
                                // in the factory, rotating the screen keeps it until the view is
                                // created again.
                                setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, 320))
                                // Together with setAdSize, this must be set before loadAd runs,
                                // which is why both come first in this apply block.
                                adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
                                loadAd(AdRequest.Builder().build())
                            }
                        },
                        modifier = Modifier.fillMaxWidth().padding(2.dp)
                    )
                    // In the click handler, the state changes run before the callback. This means
                    // the article screen is already composed when an interstitial may appear over
                    // it.
                    TitleScreen(
                        onTitleClick = { title ->
                            selectedTitle.value = title
                            currentScreen.value = "articles"
                            onTitleSelected(title)
                        },
                        isDarkTheme = isDarkTheme
                    )
                }
            }
            "articles" -> {
                // The back action only resets the screen state; it does not call onTitleSelected
                // again, so going back never triggers an interstitial.
                ArticleScreen(
                    title = selectedTitle.value,
                    onBackClick = { currentScreen.value = "titles" },
                    isDarkTheme = isDarkTheme
                )
            }
        }
    }
}
