package com.talberex.imagenatexto

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
private fun ArticleCard(
    text: String,
    isDarkTheme: MutableState<Boolean>,
    ttsController: TTSViewModel,
    ttsState: TTSState,
    modifier: Modifier = Modifier
) {
    // Expansion is kept per card and lost when the card leaves composition.
    val isExpanded = remember { mutableStateOf(false) }
    val context = LocalContext.current

    // The first padding sits outside the coloured background, and the second is inside it. The
    // clickable area covers the whole background, so a tap anywhere toggles expansion.
    Box(
        modifier = modifier
            .padding(4.dp)
            .background(
                color = if (isDarkTheme.value) Color(0xFF2D2D2D) else Color(0xFF0B94EA),
                shape = RoundedCornerShape(10.dp)
            )
            .clickable { isExpanded.value = !isExpanded.value }
            .padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Only the segment between the first and second "|" is shown, so "a|b|c" shows "b".
        // Containing "|" guarantees parts[1] exists. This branch has no read-aloud or copy
        // buttons.
        if (text.contains("|")) {
            val parts = text.split("|")
            val description = parts[0]
            val verses = parts[1]
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    verses,
                    modifier = Modifier.fillMaxWidth(),
                    color = if (isDarkTheme.value) Color.White else Color(0xFF000000),
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )
            }
        } else {
            Column {
                // Botón de reproducción
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // The icon and the action read the same isSpeaking flag, so the button always
                    // does what its icon shows.
                    IconButton(
                        onClick = {
                            if (ttsState.isSpeaking) {
                                ttsController.stop()
                            } else {
                                ttsController.speak(text)
                            }
                        }
                    ) {
                        Icon(
                            imageVector = if (ttsState.isSpeaking)
                                Icons.Filled.Stop else Icons.Filled.VolumeUp,
                            contentDescription = if (ttsState.isSpeaking)
                                "Detener lectura" else "Leer artículo",
                            tint = if (isDarkTheme.value) Color.White else Color.Black
                        )
                    }
                }

                // Texto expandible
                Text(
					text = if (isExpanded.value) text else getPreviewText(text),
                    modifier = Modifier.fillMaxWidth(),
                    color = if (isDarkTheme.value) Color.White else Color(0xFF000000),
                    fontSize = 16.sp,
                    fontFamily = FontFamily.Default,
                    textAlign = TextAlign.Justify,
                    maxLines = if (isExpanded.value) Int.MAX_VALUE else 3
                )

                // Botón de copiar
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // This copies the full text even while the card shows only the preview.
                    IconButton(
                        onClick = {
                            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            val clip = ClipData.newPlainText("Artículo", text)
                            clipboard.setPrimaryClip(clip)
                            Toast.makeText(context, "Texto copiado", Toast.LENGTH_SHORT).show()
                        }
                    ) {
                        Icon(
                            imageVector = Icons.Filled.ContentCopy,
                            contentDescription = "Copiar texto",
                            tint = if (isDarkTheme.value) Color.White else Color.Black
                        )
                    }
                }

                // This uses the same 100-character threshold as getPreviewText, so the toggle
                // label appears only for text long enough to be cut by length.
                if (text.length > 100) {
                    Text(
                        text = if (isExpanded.value) "Ver menos" else "Ver más...",
                        modifier = Modifier
                            .align(Alignment.End)
                            .padding(top = 4.dp),
                        color = if (isDarkTheme.value) Color.LightGray else Color(0xFF006400),
                        fontSize = 14.sp
                    )
                }
            }
        }
    }
}

// Text shown while a card is collapsed; headings are shown whole.
private fun getPreviewText(text: String): String {
    return when {
        // Heading and article checks come before the length check, so long headings are never cut
        // and articles are cut at a period even when shorter than 100 characters.
        text.startsWith("CAPÍTULO") ||
                text.startsWith("LIBRO") ||
                text.startsWith("MEDIOS") -> text

        // Articles are cut at the first period, so "ARTÍCULO 5. Toda persona..." previews as
        // "ARTÍCULO 5...". Without a period, the whole text gets "..." appended.
        text.startsWith("ARTÍCULO") -> "${text.split(".").firstOrNull() ?: text}..."

        // A 250-character text previews as its first 100 characters plus "...".
        text.length > 100 -> "${text.take(100)}..."

        else -> text
    }
}

private fun setTitleState(titleState: MutableState<String>, value: String) {
    titleState.value = value
}

private fun readTtsState(ttsState: State<TTSState>): TTSState {
    return ttsState.value
}

private fun setArticleText(state: MutableState<String>, value: String) {
    state.value = value
}
