package com.obrefen.elusutfu.ui.theme

import androidx.compose.ui.graphics.Color

/** The app's palette: gold accents on a dark background. */
val DcmGold = Color(0xFFD4A017)
val DcmMuted = Color(0xFF9E9E9E)
/**
 * Also the root background and the portal gradient's bottom colour.
 */
val DcmDark = Color(0xFF1A1A2E)
val DcmDarkSurface = Color(0xFF24243E)
val DcmGray800 = Color(0xFF424242)
val DcmError = Color(0xFFE57373)
