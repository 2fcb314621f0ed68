/*
 * Drives the member portal through MainActivity with the member signed in by the rule's setup
 * block. It checks the header badges, the announcements list, notifications reaching the system
 * tray, messaging, profile edits and the back-button exit guard. Each test reads the screen
 * through the shared compose rule. Where the screen alone can't prove a result, it also reads the
 * MemberStore or MemberJobStore data or the app container's token store. Data arrives
 * asynchronously, so most checks first poll with waitForText, waitUntil or waitUntilDone and only
 * then assert.
 */
package com.obrefen.elusutfu.member

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obrefen.elusutfu.appContainer
import com.obrefen.elusutfu.mainActivityRule
import com.obrefen.elusutfu.newComposeRule
import com.obrefen.elusutfu.useStandInChurch
import com.obrefen.elusutfu.waitForText
import com.obrefen.elusutfu.waitUntilDone
import dcm.standin.MemberJobStore
import dcm.standin.MemberStore
import dcm.standin.members
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The member portal's everyday jobs as Thandi, signed in before the app opens. */
@RunWith(AndroidJUnit4::class)
class MemberJobsTest {
    /**
     * Compose test rule handed to the rule chain below; every test reaches the UI through it.
     */
    val compose = newComposeRule()

    /**
     * The setup block picks the church with useStandInChurch and grants POST_NOTIFICATIONS so the
     * app may post the tray notifications read in
     * notificationsOpenTheirTabReachTheTrayAndMarkAllRead. It logs in inside runBlocking, so the
     * login has finished when the block returns.
     */
    @get:Rule
    val rules = mainActivityRule(compose) {
        useStandInChurch()
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        runBlocking { authRepository.memberLogin("thandi@grace.example", "member123") }
    }

    /** The bottom-bar shortcut [label], with [badge] on it. */
    private fun shortcut(label: String, badge: String) = hasContentDescription(label) and hasText(badge)

    /**
     * Goes through the menu rather than the bottom bar; performScrollTo is needed because the
     * entry may sit below the visible part of the menu list.
     */
    private fun open(tab: String) {
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText(tab).performScrollTo().performClick()
    }

    @Test
    fun headerShowsNameInitialsAndUnreadBadges() {
        compose.waitForText(compose, "Welcome back, Thandi Dlamini")
        // The avatar text is the first letters of the two names in the welcome line.
        compose.onNodeWithText("TD").assertExists()
        // One unread announcement and one unread message from Sipho.
        compose.waitUntil(10_000) { compose.onAllNodes(shortcut("Notifications", "2")).fetchSemanticsNodes().isNotEmpty() }
        // The messages badge counts only the one unread message, while the notifications badge
        // above counts both kinds, so that message feeds both badges.
        compose.onNode(shortcut("Messages", "1")).assertExists()
    }

    @Test
    fun badgesCountMessagesApartAndCapAt99() {
        // Before the portal opens: 120 unread raffle alerts besides the seeded two.
        repeat(120) { i ->
            MemberStore.notifications += mutableMapOf("personId" to "101", "id" to "raffle-$i", "type" to "raffle", "title" to "Draw $i", "isRead" to false)
        }
        // Waiting for the header lets the portal load the added rows together with the seeded
        // ones.
        compose.waitForText(compose, "Welcome back, Thandi Dlamini")
        // 2 seeded plus 120 added gives 122 unread, above 99, so the badge shows "99+" instead of
        // the count.
        compose.waitUntil(10_000) { compose.onAllNodes(shortcut("Notifications", "99+")).fetchSemanticsNodes().isNotEmpty() }
        // The raffle rows leave the messages badge alone; it still shows 1.
        compose.onNode(shortcut("Messages", "1")).assertExists()
        // Reading Sipho's thread clears the messages badge only.
        compose.onNodeWithContentDescription("Messages").performClick()
        compose.waitForText(compose, "Sipho Nkosi")
        compose.onNodeWithText("Sipho Nkosi").performClick()
        compose.waitForText(compose, "Thank you! See you at practice.")
        // Polls until the "1" badge disappears, since opening the thread marks it read
        // asynchronously.
        compose.waitUntil(10_000) { compose.onAllNodes(shortcut("Messages", "1")).fetchSemanticsNodes().isEmpty() }
        // The notifications badge is still capped after the thread is read, so reading a thread
        // doesn't touch the other rows.
        compose.onNode(shortcut("Notifications", "99+")).assertExists()
        // With no unread messages the badge is hidden rather than showing 0.
        compose.onNode(hasContentDescription("Messages") and hasText("0")).assertDoesNotExist()
    }

    @Test
    fun announcementsListDatesVenueAndCommittee() {
        compose.waitForText(compose, "Choir practice")
        // The expected start date is computed from today, so the check holds on whatever day the
        // test runs.
        compose.onNodeWithText("Starts: ${LocalDate.now().plusDays(3)}").assertExists()
        compose.onNodeWithText("Venue: Main hall").assertExists()
        compose.onNodeWithText("Music").assertExists()
        compose.onNodeWithText("3 days remaining").assertExists()
        // A second announcement carries its own venue line, so the venue is shown per item.
        compose.onNodeWithText("Venue: Church office").assertExists()
    }

    @Test
    fun notificationsOpenTheirTabReachTheTrayAndMarkAllRead() {
        // Waits for both seeded unread items first, so the tray has been filled before it is read.
        compose.waitUntil(10_000) { compose.onAllNodes(shortcut("Notifications", "2")).fetchSemanticsNodes().isNotEmpty() }
        // Robolectric's shadow NotificationManager lists what the app posted; the titles are
        // compared as a set, so their order doesn't matter.
        val tray = ApplicationProvider.getApplicationContext<Context>().getSystemService(NotificationManager::class.java)
        assertEquals(
            setOf("Youth camp registration", "New message from Sipho Nkosi"),
            shadowOf(tray).allNotifications.map { shadowOf(it).contentTitle.toString() }.toSet(),
        )
        compose.onNodeWithContentDescription("Notifications").performClick()
        compose.waitForText(compose, "New message from Sipho Nkosi")
        // Tapping the message notification leaves the notifications list; the wait below looks for
        // text of the screen it opens.
        compose.onNodeWithText("New message from Sipho Nkosi").performClick()
        compose.waitForText(compose, "Tap to open chat")
        compose.onNodeWithContentDescription("Notifications").performClick()
        compose.waitForText(compose, "Mark all read")
        compose.onNodeWithText("Mark all read").performClick()
        // The "Mark all read" button disappears once nothing is unread, the first sign that the
        // request has finished.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Mark all read").fetchSemanticsNodes().isEmpty() }
        compose.waitUntil(10_000) { compose.onAllNodes(shortcut("Notifications", "2")).fetchSemanticsNodes().isEmpty() }
        // The messages badge clears too, so marking all read also clears the unread message count.
        compose.onNode(shortcut("Messages", "1")).assertDoesNotExist()
    }

    @Test
    fun messagesSearchOpenAThreadAndSend() {
        compose.waitForText(compose, "Welcome back, Thandi Dlamini")
        compose.onNodeWithContentDescription("Messages").performClick()
        compose.waitForText(compose, "Sipho Nkosi")
        // The contact row carries its own unread count of 1 beside the name.
        compose.onNode(hasText("Sipho Nkosi") and hasText("1")).assertExists()
        // A name that matches nobody: the list says so.
        compose.onNode(hasSetTextAction()).performTextReplacement("Sypho")
        compose.onNodeWithText("No members available to message.").assertExists()
        // Lowercase "sip" still finds the contact, so the search ignores case and matches part of
        // a name.
        compose.onNode(hasSetTextAction()).performTextReplacement("sip")
        compose.onNodeWithText("Sipho Nkosi").performClick()
        compose.waitForText(compose, "Thank you! See you at practice.")
        compose.onNode(hasSetTextAction()).performTextReplacement("Practice is at six.")
        compose.onNodeWithContentDescription("Send").performClick()
        // Sipho's side of the thread, on the stand-in, then the bubble in ours (the draft cleared).
        compose.waitUntilDone { MemberJobStore.messages.any { it["fromId"] == "101" && it["toId"] == "102" && it["body"] == "Practice is at six." } }
        // The !hasSetTextAction filter leaves out the input field, so only a sent bubble holding
        // the text can satisfy the wait.
        compose.waitUntilDone { compose.onAllNodes(hasText("Practice is at six.") and !hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun profileEditSavesTwiceWithTheReturnedTokenAndTheViewShowsIt() {
        compose.waitForText(compose, "Welcome back, Thandi Dlamini")
        open("Profile")
        // Waits for the profile view's cell line, so the loaded data is on screen before editing
        // starts.
        compose.waitForText(compose, "Cell: +268 7600 1101")
        compose.onNodeWithText("Mrs Thandi Dlamini").assertExists()
        // The edit option is reached through the initials avatar.
        compose.onNodeWithText("TD").performClick()
        compose.onNodeWithText("Edit profile").performClick()
        val cell = compose.onNode(hasSetTextAction() and hasText("Cell"))
        // Waits until the form holds the loaded cell number, so the replacement below edits that
        // value rather than an empty field.
        compose.waitUntilDone { compose.onAllNodes(hasSetTextAction() and hasText("+268 7600 1101")).fetchSemanticsNodes().isNotEmpty() }
        cell.performTextReplacement("+268 7600 9999")
        compose.onNodeWithText("Save").performScrollTo().performClick()
        // The first save is accepted; its reply carries the token the second save has to send.
        compose.waitForText(compose, "Profile updated.")
        // The second save is accepted only with the token the first one returned.
        compose.onNode(hasSetTextAction() and hasText("Email")).performTextReplacement("thandi.d@grace.example")
        compose.onNodeWithText("Save").performScrollTo().performClick()
        // Checks the members record for 101 rather than the screen, which proves the second save
        // was accepted by the server.
        compose.waitUntilDone { members.first { it["personId"] == "101" }["email"] == "thandi.d@grace.example" }
        // After both saves the app's stored profileCsrf equals the value the server holds for
        // member 101, so the token is refreshed on each save.
        compose.waitUntilDone { appContainer.tokenStore.profileCsrf == MemberJobStore.profileCsrf["101"] }
        // Back returns to the profile view, which must show both edits.
        compose.onNodeWithContentDescription("Back").performScrollTo().performClick()
        compose.waitUntilDone { compose.onAllNodesWithText("Cell: +268 7600 9999").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Email: thandi.d@grace.example").assertExists()
    }

    @Test
    fun backReturnsToAnnouncementsThenAsksBeforeLeaving() {
        compose.waitForText(compose, "Choir practice")
        open("Program")
        compose.waitForText(compose, "Sunday service")
        // Back is sent through the activity's OnBackPressedDispatcher on the UI thread, so the
        // app's registered back callbacks handle it.
        val back = { compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() } }
        // The first back from Program returns to Announcements instead of leaving.
        back()
        compose.waitForText(compose, "Choir practice")
        // The second back only warns with a toast; waitForIdle lets the toast be shown before it
        // is read.
        back()
        compose.waitForIdle()
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
        assertTrue(!compose.activity.isFinishing)
        // The third back, after the warning, finishes the activity.
        back()
        assertTrue(compose.activity.isFinishing)
    }
}
