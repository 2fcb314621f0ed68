package com.obrefen.elusutfu.feature.member

import androidx.compose.ui.graphics.Color
import com.obrefen.elusutfu.ui.theme.DcmDark
import com.obrefen.elusutfu.ui.theme.DcmGold

/** The member portal's palette: a deep navy gradient with muted text and gold card heads. */
val PortalGradientTop = Color(0xFF0D1321)
val PortalGradientBottom = DcmDark
val PortalSubtle = Color(0xFFB0B8C8)
/**
 * ARGB with alpha 0x1F, a faint white that lets the gradient behind show through.
 */
val PortalCardBackground = Color(0x1FFFFFFF)
val portalHeadGold get() = DcmGold
