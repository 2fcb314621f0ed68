/*
 * Drives the Bible reader two ways: as a signed-in member from the portal, and as a guest from the
 * login screen. Verse substrings show which translation and chapter are on screen, so each step
 * waits for the text it expects. The second member test sets the app's server URL to a HeldReplies
 * relay for the bible request, then checks its held count before and after going back a chapter.
 */
package com.obrefen.elusutfu.member

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obrefen.elusutfu.HeldReplies
import com.obrefen.elusutfu.appContainer
import com.obrefen.elusutfu.mainActivityRule
import com.obrefen.elusutfu.newComposeRule
import com.obrefen.elusutfu.useStandInChurch
import com.obrefen.elusutfu.waitForText
import com.obrefen.elusutfu.waitUntilDone
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The Bible reader, as a member from the portal menu. */
@RunWith(AndroidJUnit4::class)
class MemberBibleTest {
    val compose = newComposeRule()

    @get:Rule
    val rules = signedInMemberRule(compose)

    @Test
    fun memberReadsChangesTranslationTurnsChaptersAndPicksABook() {
        compose.openTab("Bible")
        // The two translations word the same verse differently, so the substring shows which one
        // is loaded.
        compose.waitForText(compose, "made by him", substring = true)
        compose.onNodeWithText("KING").performClick()
        compose.onNodeWithText("World English Bible").performClick()
        compose.waitForText(compose, "made through him", substring = true)
        // The chapter bar: previous, "John 1" (opens the picker), next.
        compose.onNodeWithContentDescription("Next chapter").performClick()
        compose.waitForText(compose, "a wedding in Cana", substring = true)
        compose.onNodeWithContentDescription("Previous chapter").performClick()
        compose.waitForText(compose, "made through him", substring = true)
        compose.onNodeWithText("John 1").performClick()
        // Typing in the picker narrows the book list: the other book disappears and the matching
        // one stays.
        compose.onNode(hasSetTextAction()).performTextInput("gen")
        compose.onNodeWithText("Exodus").assertDoesNotExist()
        compose.onNodeWithText("Genesis").performClick()
        compose.onAllNodesWithText("1").onFirst().performClick() // not the unread badge
        compose.waitForText(compose, "God created the heavens", substring = true)
        compose.onNodeWithText("Genesis 1").assertExists()
    }

    @Test
    fun aChapterLeftWhileItLoadsLeavesTheTextShownAndNoError() {
        compose.openTab("Bible")
        compose.waitForText(compose, "made by him", substring = true)
        // The relay opens only after the first chapter has loaded, and use closes it when the
        // block ends. Pointing the base URL at it sends the later bible requests through it.
        HeldReplies("GET /api/mobile/member/bible.php").use { relay ->
            appContainer.churchServerStore.setBaseUrl(relay.url)
            compose.onNodeWithContentDescription("Next chapter").performClick()
            // A held count of 1 means the next-chapter request reached the relay; going back sends
            // a second request, counted as 2.
            compose.waitUntilDone { relay.held.get() == 1 }
            // Going back before chapter 2 came cancels its fetch; that is no failure.
            compose.onNodeWithContentDescription("Previous chapter").performClick()
            compose.waitUntilDone { relay.held.get() == 2 }
            compose.waitForIdle()
            // After going back, the chapter one text must still be on screen.
            compose.onNodeWithText("made by him", substring = true).assertExists()
        }
    }
}

/** The Bible reader a guest opens from the login screen. */
@RunWith(AndroidJUnit4::class)
class GuestBibleTest {
    val compose = newComposeRule()

    @get:Rule
    val rules = mainActivityRule(compose) { useStandInChurch() }

    @Test
    fun guestReadsAChapterAndTheNext() {
        compose.waitForText(compose, "Member Login")
        compose.onNodeWithText("Bible").performScrollTo().performClick()
        compose.waitForText(compose, "In the beginning was the Word", substring = true)
        compose.onNodeWithContentDescription("Next chapter").performClick()
        // Next chapter from the guest's first chapter loads text from the following chapter.
        compose.waitForText(compose, "marriage in Cana", substring = true)
    }
}
