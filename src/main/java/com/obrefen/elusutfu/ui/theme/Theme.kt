package com.obrefen.elusutfu.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * darkColorScheme fills every role not named here with its own defaults.
 */
private val DcmColorScheme = darkColorScheme(
    primary = DcmGold,
    onPrimary = Color.Black,
    secondary = DcmGold,
    background = DcmDark,
    onBackground = Color.White,
    surface = DcmDarkSurface,
    onSurface = Color.White,
    error = DcmError,
)

/** Dark Material 3 theme with the gold accent; every screen is drawn inside it. */
@Composable
fun DcmTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = DcmColorScheme, content = content)
}
