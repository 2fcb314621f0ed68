/*
 * Draws one book's chapters as tappable 52dp rounded tiles inside a flow row, numbered from 1. The
 * caller passes in the current selection, and each tap reports the book name and chapter number
 * through onChapterSelected. The class holds no state, so the highlight moves only when it is
 * rebuilt with new values.
 */
package com.obrefen.elusutfu.feature.member

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

class BibleChapterButtons(
    private val book: BibleBook,
    private val selectedBook: String,
    private val selectedChapter: Int,
    private val onChapterSelected: (String, Int) -> Unit
) {
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun FlowRowScope.Content() {
        // repeat runs index from 0 until chapters, so a count of 3 gives tiles 1, 2 and 3, and
        // zero or a negative count gives no tiles.
        repeat(book.chapters) { index ->
            val chapter = index + 1
            // Both parts must match, so chapter 2 of another book stays unhighlighted even when
            // selectedChapter is 2.
            val isSelected = book.name == selectedBook && chapter == selectedChapter

            Box(
                modifier = Modifier
                    .size(52.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(if (isSelected) BibleChapterSelected else BibleChapterDefault)
                    .clickable { onChapterSelected(book.name, chapter) },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = chapter.toString(),
                    color = if (isSelected) Color.White else BibleText,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
}
