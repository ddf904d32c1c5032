package com.talberex.imagenatexto.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Same blue as the app's buttons and cards; the backgrounds match the screens' own.
private val DarkColors = darkColorScheme(primary = Color(0xFF0B94EA), background = Color(0xFF121212))
private val LightColors = lightColorScheme(primary = Color(0xFF0B94EA), background = Color(0xFFF0F0F0))

@Composable
fun Theme(darkTheme: Boolean, content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = if (darkTheme) DarkColors else LightColors, content = content)
}
