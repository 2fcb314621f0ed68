package com.obrefen.elusutfu.ui

/**
 * The splash's two steps: the logo first, then the church name.
 */
internal enum class SplashPhase { Logo, ChurchName }
