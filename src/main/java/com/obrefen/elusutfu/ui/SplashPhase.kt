package com.obrefen.elusutfu.ui

/**
 * Private to this file, so only code in SplashPhase.kt can name these phases.
 */
private enum class SplashPhase { Logo, ChurchName }
