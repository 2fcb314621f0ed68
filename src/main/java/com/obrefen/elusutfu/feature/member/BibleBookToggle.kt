/*
 * Toggle callback: when isExpanded, it clears expandedBook to an empty name; otherwise it stores
 * this book's name there.
 */
package com.obrefen.elusutfu.feature.member

import androidx.compose.runtime.MutableState

class BibleBookToggle(
    private val isExpanded: Boolean,
    private val book: BibleBook,
    private val expandedBook: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        expandedBook.value = if (isExpanded) "" else book.name
    }
}
