/*
 * Plays recorded broadcasts on the radio screen, first as a signed-in member and then as a guest
 * from the login screen, and checks what each one sees listed. RadioStore records each requested
 * audio path, which the tests read to prove that playback really loaded a file from the church
 * server. MemberStore's live broadcast entry drives the live banner. The member class also counts
 * the player's playback threads to prove that leaving the tab releases the player.
 */
package com.obrefen.elusutfu.member

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obrefen.elusutfu.mainActivityRule
import com.obrefen.elusutfu.newComposeRule
import com.obrefen.elusutfu.useStandInChurch
import com.obrefen.elusutfu.waitForText
import com.obrefen.elusutfu.waitUntilDone
import dcm.standin.MemberStore
import dcm.standin.RadioStore
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Live radio as a member: live status, past broadcasts (members' ones too), playing one. */
@Config(qualifiers = "w400dp-h1100dp") // tall enough for every past broadcast
@RunWith(AndroidJUnit4::class)
class MemberRadioTest {
    val compose = newComposeRule()

    /**
     * signedInMemberRule picks the church and signs the member in within the rule's setup block.
     */
    @get:Rule
    val rules = signedInMemberRule(compose)

    @Test
    fun memberSeesLiveStatusAndPlaysAPastBroadcastFromTheChurch() {
        // Set before the tab opens, so the screen's first load already finds a live broadcast.
        MemberStore.liveBroadcast = mutableMapOf("broadcast_id" to 9, "title" to "Morning prayer")
        compose.openTab("Live Radio")
        compose.waitForText(compose, "Live now")
        compose.onNodeWithText("Morning prayer").assertExists()
        // "Prayer night" is a members' broadcast; GuestRadioTest checks that a guest never sees
        // it.
        compose.waitForText(compose, "Prayer night")
        compose.onNodeWithText("Prayer night").performClick()
        compose.waitForText(compose, "Playing recording")
        // The player fetches the file from the church's own server.
        compose.waitUntilDone { "uploads/radio/prayer-night.mp3" in RadioStore.audioFetches }
        // Two text nodes read 00:00 right after playback starts; MemberRulesTest expects the same
        // count after rewinding to the start.
        compose.onAllNodesWithText("00:00").assertCountEquals(2)
    }

    @Test
    fun leavingTheRadioReleasesItsPlayerAndComingBackPlaysAgain() {
        // Counts live JVM threads with the player's playback thread name; the count taken before
        // the tab opens is the baseline.
        val playbackThreads = { Thread.getAllStackTraces().keys.count { it.name == "ExoPlayer:Playback" } }
        val before = playbackThreads()
        compose.openTab("Live Radio")
        compose.waitForText(compose, "Prayer night")
        compose.onNodeWithText("Prayer night").performClick()
        compose.waitForText(compose, "Playing recording")
        // Switching to another tab must release the radio screen's player; the wait below passes
        // only once its thread has ended.
        compose.openTab("Pledges")
        compose.waitUntilDone { playbackThreads() <= before }
        // Coming back and playing again shows a new player can be created after the old one was
        // released.
        compose.openTab("Live Radio")
        compose.waitForText(compose, "Prayer night")
        compose.onNodeWithText("Prayer night").performClick()
        compose.waitForText(compose, "Playing recording")
    }
}

/** Live radio a guest opens from the login screen: public broadcasts only. */
@Config(qualifiers = "w400dp-h1100dp")
@RunWith(AndroidJUnit4::class)
class GuestRadioTest {
    val compose = newComposeRule()

    @get:Rule
    val rules = mainActivityRule(compose) { useStandInChurch() }

    @Test
    fun guestHearsAPublicBroadcastAndIsToldWhenOneHasNoRecording() {
        compose.waitForText(compose, "Member Login")
        // A guest reaches the radio from the login screen; performScrollTo is needed because the
        // entry may lie below the visible area.
        compose.onNodeWithText("Live Radio").performScrollTo().performClick()
        compose.waitForText(compose, "No live broadcast")
        compose.waitForText(compose, "Choir rehearsal")
        compose.onNodeWithText("Prayer night").assertDoesNotExist()
        // The choir rehearsal was never recorded: the screen says so instead of playing.
        compose.onNodeWithText("Choir rehearsal").performClick()
        // A broadcast without a recording gives a message on screen instead of a fetch.
        compose.waitForText(compose, "No MP3 stream available for this broadcast.")
        compose.onNodeWithText("Sunday sermon: The Word made flesh").performClick()
        // A public broadcast that has a recording does fetch its file.
        compose.waitUntilDone { "uploads/radio/sunday-sermon.mp3" in RadioStore.audioFetches }
    }
}
