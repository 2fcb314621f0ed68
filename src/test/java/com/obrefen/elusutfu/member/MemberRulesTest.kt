/*
 * Checks the fixed Bible data and its search rule directly, then drives the Bible reader and the
 * radio player as a guest from the login screen. The reader part shows that chapter navigation
 * stops at a book's first and last chapter. The radio part shows that seeking moves in fixed steps
 * and stops at the start.
 */
package com.obrefen.elusutfu.member

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obrefen.elusutfu.feature.member.bibleBookMatchesQuery
import com.obrefen.elusutfu.feature.member.bibleBooks
import com.obrefen.elusutfu.feature.member.bibleTranslations
import com.obrefen.elusutfu.mainActivityRule
import com.obrefen.elusutfu.newComposeRule
import com.obrefen.elusutfu.useStandInChurch
import com.obrefen.elusutfu.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The rules the Bible and radio rest on: the books, their search and chapter bounds; mm:ss. */
@Config(qualifiers = "w400dp-h1100dp")
@RunWith(AndroidJUnit4::class)
class MemberRulesTest {
    val compose = newComposeRule()

    @get:Rule
    val rules = mainActivityRule(compose) { useStandInChurch() }

    @Test
    fun bibleBooksSearchAndChapterBounds() {
        assertEquals(66, bibleBooks.size)
        // John has 21 chapters and Jude 1; the navigation checks below rely on these bounds.
        assertEquals(listOf(21, 1), listOf("John", "Jude").map { name -> bibleBooks.first { it.name == name }.chapters })
        // The first translation's key, "kjv", is the one passed to the matcher below.
        assertEquals("kjv", bibleTranslations.first().first)
        // Case and outer spaces don't matter; "john" also finds the letters.
        assertEquals(listOf("John", "1 John", "2 John", "3 John"), bibleBooks.filter { bibleBookMatchesQuery(it.name, "kjv", " JOHN ") }.map { it.name })

        compose.waitForText(compose, "Member Login")
        compose.onNodeWithText("Bible").performScrollTo().performClick()
        // Matched as a substring because the verse is part of a longer text node.
        compose.waitForText(compose, "In the beginning was the Word", substring = true)
        // Before John 1 there is nothing: the reader stays.
        compose.onNodeWithContentDescription("Previous chapter").performClick()
        // The "John 1" label is still there after the previous tap, which shows the reader stayed;
        // tapping it leads to the search field used next.
        compose.onNodeWithText("John 1").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("jude")
        compose.onNodeWithText("Jude").performClick()
        // Chapter 1 of Jude, its only chapter.
        compose.onNodeWithText("1").performClick()
        // Jude has one chapter: next stays on it.
        compose.onNodeWithContentDescription("Next chapter").performClick()
        compose.onNodeWithText("Jude 1").assertExists()
    }

    @Test
    fun radioPositionShowsAsMinutesAndSeconds() {
        compose.waitForText(compose, "Member Login")
        compose.onNodeWithText("Live Radio").performScrollTo().performClick()
        compose.waitForText(compose, "Sunday sermon: The Word made flesh")
        compose.onNodeWithText("Sunday sermon: The Word made flesh").performClick()
        compose.waitForText(compose, "Playing recording")
        // Seven forward taps land on 01:10, 70 seconds, so each tap moves 10 seconds.
        repeat(7) { compose.onNodeWithText("⏩").performClick() }
        compose.waitForText(compose, "01:10")
        // Rewinding stops at the start.
        repeat(8) { compose.onNodeWithText("⏪").performClick() }
        // Eight back taps from 70 seconds would reach −10 seconds; the position stops at 00:00
        // instead, so two 00:00 nodes show again.
        compose.waitUntil { compose.onAllNodesWithText("00:00").fetchSemanticsNodes().size == 2 }
    }
}
