package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

// Re-invokes the dropdown with its captured arguments when its scope recomposes.
internal class AdminDropdownRecomposeLambda(
    private val label: String,
    private val options: List<String>,
    private val selected: String,
    private val onSelect: (String) -> Unit,
    private val modifier: Modifier,
    private val changed: Int,
    private val default: Int
) : (Composer, Int) -> Any? {
    /**
     * The changed and default masks are passed through unchanged, so recomposition skips or
     * defaults the same parameters as the first call.
     */
    override fun invoke(composer: Composer, changedFlags: Int): Any? {
        return recomposeAdminDropdown(label, options, selected, onSelect, modifier, changed, default, composer, changedFlags)
    }
}
