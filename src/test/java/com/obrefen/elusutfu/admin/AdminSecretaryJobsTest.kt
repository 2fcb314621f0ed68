/*
 * Drives the admin screens of the running app through Compose semantics, using shared extension
 * helpers to open a drawer route, find fields and card buttons, and wait for text. Two test
 * classes use these helpers to run the secretary's and the administrator's jobs from start to
 * finish. Each class's rule signs in through the auth repository in its setup block, so every test
 * starts with an admin session already held. Tests act through the UI, then check both the
 * on-screen messages and the server stores (MemberStore, RaffleStore, StandInServer) directly.
 * Every wait has a timeout, so text that never shows fails the test rather than hanging it.
 */
package com.obrefen.elusutfu.admin

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obrefen.elusutfu.feature.admin.AdminNavigation
import com.obrefen.elusutfu.feature.admin.AdminRoute
import com.obrefen.elusutfu.mainActivityRule
import com.obrefen.elusutfu.newComposeRule
import com.obrefen.elusutfu.useStandInChurch
import com.obrefen.elusutfu.waitUntilDone
import com.obrefen.elusutfu.appContainer
import com.obrefen.elusutfu.core.data.AdminLoginResult
import dcm.standin.MemberStore
import dcm.standin.RaffleStore
import dcm.standin.StandInServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Opens [route] from the drawer, expanding its group first, and waits for its title. */
internal fun AndroidComposeTestRule<*, *>.openAdminRoute(route: AdminRoute) {
    // The drawer button may not be composed right after launch, and onNodeWithContentDescription
    // fails at once unless exactly one node matches, so the helper polls for it first.
    waitUntil(15_000) { onAllNodes(hasContentDescription("Open menu")).fetchSemanticsNodes().isNotEmpty() }
    onNodeWithContentDescription("Open menu").performClick()
    // Waiting for idle lets the drawer finish opening, so its items are in the semantics tree
    // before the next query.
    waitForIdle()
    val item = hasText(route.title) and hasClickAction()
    // A route inside a collapsed group has no clickable item yet. In that case the group whose
    // routes contain it is found in AdminNavigation.groups and clicked to expand it. If no group
    // lists the route, first throws NoSuchElementException.
    if (onAllNodes(item).fetchSemanticsNodes().isEmpty()) {
        val group = AdminNavigation.groups.first { route in it.routes }
        // Taking [0] picks the first match when the title shows more than once, and
        // performScrollTo brings the node into view before the click.
        onAllNodes(hasText(group.title) and hasClickAction())[0].performScrollTo().performClick()
    }
    onAllNodes(item)[0].performScrollTo().performClick()
    // Success is judged by the node tagged adminRouteTitle showing the route's title. A click on
    // the wrong item therefore times out here after five seconds.
    waitUntil(5_000) { onAllNodes(hasTestTag("adminRouteTitle") and hasText(route.title)).fetchSemanticsNodes().isNotEmpty() }
}

/** Waits for [text] on screen or in the page's list, running the main looper so the screens' calls complete. */
internal fun AndroidComposeTestRule<*, *>.waitText(text: String, substring: Boolean = false) = waitUntilDone(15_000) {
    // Either test is enough: the text is already composed, or the page's scrollable list can
    // scroll to an item holding it. The second test matters because lazy lists compose only their
    // visible rows. runCatching turns the throw from a missing list or missing item into false, so
    // polling goes on.
    onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() ||
        runCatching { onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text, substring = substring)) }.isSuccess
}

/** Waits until no node shows [text]. */
internal fun AndroidComposeTestRule<*, *>.waitGone(text: String) = waitUntilDone { onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

/** The text field labelled [label] on the open page. */
internal fun AndroidComposeTestRule<*, *>.field(label: String) = onNode(hasSetTextAction() and hasText(label))

/** Scrolls the page's list to [matcher] once it shows, and clicks it. */
internal fun AndroidComposeTestRule<*, *>.clickOnPage(matcher: SemanticsMatcher) {
    // Polling until the scrollable container accepts the scroll proves the matching item exists in
    // its data. The node itself is then scrolled into view and clicked. onNode needs exactly one
    // match, so the matcher must single out one node.
    waitUntilDone { runCatching { onNode(hasScrollToNodeAction()).performScrollToNode(matcher) }.isSuccess }
    onNode(matcher).performScrollTo().performClick()
}

/**
 * Requiring a click action skips plain text that happens to carry the same label.
 */
internal fun AndroidComposeTestRule<*, *>.clickButton(label: String) = clickOnPage(hasText(label) and hasClickAction())

/** Clicks the [button] of the record card that shows [line]. */
internal fun AndroidComposeTestRule<*, *>.clickCardButton(line: String, button: String) =
    clickOnPage(hasText(button) and hasClickAction() and hasAnySibling(hasText(line)))

/** Confirms the open delete dialog. */
internal fun AndroidComposeTestRule<*, *>.confirmDeleteDialog() =
    onNode(hasText("Delete") and hasClickAction() and hasAnyAncestor(isDialog())).performClick()

/** The secretary's jobs (minutes, announcements, programmes), the Sunday school's and the password, as the secretary. */
@RunWith(AndroidJUnit4::class)
class AdminSecretaryJobsTest {
    val compose = newComposeRule()

    @get:Rule
    val rules = mainActivityRule(compose) {
        useStandInChurch()
        runBlocking { authRepository.adminLogin("secretary", "secretary123") }
    }

    @Test
    fun minutesAreAddedListedAndDeleted() {
        compose.openAdminRoute(AdminRoute.SEC_MINUTES_ADD)
        compose.pick("Committee", "Youth")
        // performTextReplacement clears what the field held before typing, whereas
        // performTextInput would append.
        compose.field("File Name").performTextReplacement("youth-march.pdf")
        compose.clickButton("Save Minutes")
        // The save message must show before the route changes; otherwise the list could open
        // before the record exists.
        compose.waitText("Minutes added.")

        compose.openAdminRoute(AdminRoute.SEC_MINUTES_VIEW)
        compose.waitText("File: youth-march.pdf")
        // The card is found by its file line, so only the new minutes' Delete button matches.
        compose.clickCardButton("File: youth-march.pdf", "Delete")
        compose.confirmDeleteDialog()
        compose.waitText("Minutes deleted.")
        compose.waitGone("File: youth-march.pdf")
        // The seeded minutes still exist, which shows the delete removed only the chosen record.
        compose.onNodeWithText("File: deacons-feb.pdf").assertExists()
    }

    @Test
    fun announcementsAreAddedEditedAndDeletedAndMembersSeeTheNewOne() {
        compose.openAdminRoute(AdminRoute.SEC_ANNOUNCE_ADD)
        compose.field("Announcement").performTextReplacement("Bible study")
        compose.field("Venue").performTextReplacement("Room 2")
        compose.clickButton("Save Announcement")
        compose.waitText("Announcement saved")

        compose.openAdminRoute(AdminRoute.SEC_ANNOUNCE_VIEW)
        compose.waitText("Venue: Room 2")
        // The card is picked by its venue because that line does not change when the title is
        // edited.
        compose.clickCardButton("Venue: Room 2", "Edit")
        compose.field("Announcement").performTextReplacement("Bible study night")
        compose.clickButton("Update")
        compose.waitText("Bible study night")
        // The seeded announcement with this venue is deleted, and its title disappearing confirms
        // that record was the one removed.
        compose.clickCardButton("Venue: Main hall", "Delete")
        compose.confirmDeleteDialog()
        compose.waitText("Announcement deleted.")
        compose.waitGone("Choir practice")

        // The switch to a member session goes straight through the repository. Recreating the
        // activity then makes the app open on the member side for the new session.
        runBlocking {
            appContainer.authRepository.logout()
            appContainer.authRepository.memberLogin("thandi@grace.example", "member123")
        }
        compose.activityRule.scenario.recreate()
        compose.waitText("Welcome back, Thandi Dlamini")
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("Announcements").performScrollTo().performClick()
        compose.waitText("Bible study night")
        // The member view reflects both the earlier edit and the earlier delete.
        compose.onNodeWithText("Choir practice").assertDoesNotExist()
    }

    @Test
    fun programmesAreAddedEditedAndDeleted() {
        compose.openAdminRoute(AdminRoute.SEC_PROGRAM_ADD)
        compose.field("Activity").performTextReplacement("Prayer meeting")
        compose.field("MC").performTextReplacement("Sipho Nkosi")
        compose.clickButton("Save Programme")
        compose.waitText("Programme added.")

        compose.openAdminRoute(AdminRoute.SEC_PROGRAM_VIEW)
        compose.waitText("Prayer meeting")
        compose.clickCardButton("Prayer meeting", "Edit")
        compose.field("Activity").performTextReplacement("Prayer evening")
        compose.clickButton("Update")
        compose.waitText("Prayer evening")
        compose.clickCardButton("Prayer evening", "Delete")
        compose.confirmDeleteDialog()
        compose.waitText("Programme deleted.")
        compose.waitGone("Prayer evening")
        // After add, edit and delete, the server's programme list holds only the seeded programme,
        // so the edit created no extra record.
        assertEquals(listOf("Sunday service"), MemberStore.programmes.map { it["activity"] })
    }

    @Test
    fun childrenAreAddedSearchedEditedAndDeleted() {
        compose.openAdminRoute(AdminRoute.SS_CHILD_ADD)
        compose.field("Surname").performTextReplacement("Zwane")
        compose.field("Name").performTextReplacement("Sifiso")
        compose.field("Date of Birth (YYYY-MM-DD)").performTextReplacement("2017-05-01")
        compose.clickButton("Save")
        compose.waitText("Child added.")

        compose.openAdminRoute(AdminRoute.SS_CHILD_VIEW)
        compose.waitText("Zwane, Sifiso")
        // The list shows both the new child and the seeded one, which sets up the search below.
        compose.waitText("Dlamini, Lwazi")

        compose.openAdminRoute(AdminRoute.SS_CHILD_SEARCH)
        // A lowercase partial surname still finds the new child, so the search is case-insensitive
        // and matches partial text, while the seeded child drops out.
        compose.field("Search children").performTextReplacement("zwa")
        compose.waitText("Zwane, Sifiso")
        compose.waitGone("Dlamini, Lwazi")
        compose.clickCardButton("Zwane, Sifiso", "Edit")
        compose.field("Name").performTextReplacement("Sibusiso")
        compose.clickButton("Update")
        compose.waitText("Zwane, Sibusiso")
        compose.clickCardButton("Zwane, Sibusiso", "Delete")
        compose.confirmDeleteDialog()
        compose.waitText("Child deleted.")
        // Deleting the only match leaves the search screen showing its empty-result message.
        compose.waitText("No children found.")
    }

    @Test
    fun changingThePasswordLogsOutAndTheNewOneSignsIn() {
        compose.openAdminRoute(AdminRoute.USER_CHANGE_PASSWORD)
        compose.field("Current Password").performTextReplacement("secretary123")
        compose.field("New Password").performTextReplacement("Psalm23!now")
        // A mistyped confirmation is refused with the form's message, and nothing changes.
        compose.field("Confirm New Password").performTextReplacement("Psalm23!mow")
        compose.clickButton("Update Password")
        compose.waitText("The new password and its confirmation do not match.")
        compose.field("Confirm New Password").performTextReplacement("Psalm23!now")
        compose.clickButton("Update Password")

        // A successful change ends the session. The app returns to member login and tokenStore
        // holds no session.
        compose.waitText("Member Login")
        assertNull(appContainer.tokenStore.session)
        // The Admin option switches the login form to the username field that admins use.
        compose.onNodeWithText("Admin").performClick()
        compose.field("Username").performTextReplacement("secretary")
        compose.field("Password").performTextReplacement("Psalm23!now")
        compose.onNodeWithText("Login").performScrollTo().performClick()
        // With substring = true, any node whose text contains this label counts.
        compose.waitText("Total Income", substring = true)
    }

    @Test
    fun aFailedSaveShowsTheServersMessageAndKeepsTheFormAndCancelKeepsTheRecord() {
        // The add form keeps what was typed when the server refuses it.
        compose.openAdminRoute(AdminRoute.SS_CHILD_ADD)
        compose.field("Surname").performTextReplacement("Zwane")
        compose.field("Name").performTextReplacement("Sifiso")
        // A slash-separated date does not fit YYYY-MM-DD, so the server refuses it and its message
        // is shown.
        compose.field("Date of Birth (YYYY-MM-DD)").performTextReplacement("01/05/2017")
        compose.clickButton("Save")
        compose.waitText("dateOfBirth must be a date (YYYY-MM-DD).")
        compose.field("Surname").assertTextContains("Zwane")
        // A failed edit keeps the editor open; Cancel then leaves the record as it was.
        compose.openAdminRoute(AdminRoute.SEC_PROGRAM_VIEW)
        compose.waitText("Sunday service")
        compose.clickCardButton("Sunday service", "Edit")
        compose.field("Program Date").performTextReplacement("next Sunday")
        compose.clickButton("Update")
        compose.waitText("programDate must be a date (YYYY-MM-DD).")
        compose.clickButton("Cancel")
        compose.waitText("Sunday service")
        // single() also checks the count: there is still exactly one programme, and its activity
        // is unchanged.
        assertEquals("Sunday service", MemberStore.programmes.single()["activity"])
    }
}

/** The administrator's jobs: church details, fiscal years, raffles, approving users, backup and the activity log. */
@RunWith(AndroidJUnit4::class)
class AdminSettingsJobsTest {
    val compose = newComposeRule()

    @get:Rule
    val rules = mainActivityRule(compose) {
        useStandInChurch()
        runBlocking {
            // This account asks for MFA, so the cast assumes MfaRequired; any other result fails
            // the setup with ClassCastException. The code from StandInServer.mfaCodeFor is forced
            // with !!, which fails fast when none exists.
            val mfa = authRepository.adminLogin("admin", "admin123") as AdminLoginResult.MfaRequired
            authRepository.adminVerifyMfa(mfa.mfaToken, StandInServer.mfaCodeFor("admin")!!)
        }
    }

    @Test
    fun churchDetailsAreShownAndSavedAndFiscalYearsListed() {
        compose.openAdminRoute(AdminRoute.ADMIN_CHURCH_NAME)
        compose.waitText("Grace Fellowship")
        compose.field("City").assertTextContains("Mbabane")
        compose.field("City").performTextReplacement("Manzini")
        compose.clickButton("Save Church")
        compose.waitText("Church details saved.")
        // The saved city is checked in the server's branding map, not just on screen.
        assertEquals("Manzini", StandInServer.branding["city"])

        compose.openAdminRoute(AdminRoute.ADMIN_FISCAL_YEAR)
        compose.waitText("FY2025 • 2025-01-01 to 2025-12-31")
    }

    @Test
    fun rafflesAreRunThroughTheirStepsAndCreatedAndCancelled() {
        compose.openAdminRoute(AdminRoute.ADMIN_RAFFLES)
        compose.waitText("Building fund raffle")
        // The raffle's buttons follow its status: Pause Sales turns into Resume Sales and back,
        // Close Sales removes Pause, Mark Draw Ready brings Execute Draw, and after the draw no
        // card offers Cancel Raffle.
        compose.clickCardButton("Building fund raffle", "Pause Sales")
        compose.waitText("Resume Sales")
        compose.clickCardButton("Building fund raffle", "Resume Sales")
        compose.waitText("Pause Sales")
        compose.clickCardButton("Building fund raffle", "Close Sales")
        compose.waitUntilDone { compose.onAllNodesWithText("Pause Sales").fetchSemanticsNodes().isEmpty() }
        compose.clickCardButton("Building fund raffle", "Mark Draw Ready")
        compose.waitText("Execute Draw")
        compose.clickCardButton("Building fund raffle", "Execute Draw")
        compose.waitUntilDone { compose.onAllNodesWithText("Cancel Raffle").fetchSemanticsNodes().isEmpty() }
        // first() is the seeded raffle, which must now be drawn.
        assertEquals("drawn", RaffleStore.raffles.first()["status"])

        compose.clickButton("Add Raffle")
        compose.field("Title").performTextReplacement("Christmas hamper")
        compose.field("Ticket Price (SZL)").performTextReplacement("10")
        compose.field("Total Tickets").performTextReplacement("40")
        compose.clickButton("Create Raffle")
        compose.waitText("Christmas hamper")
        compose.clickCardButton("Christmas hamper", "Cancel Raffle")
        compose.waitUntilDone { compose.onAllNodesWithText("Cancel Raffle").fetchSemanticsNodes().isEmpty() }
        // last() is the raffle just created, which the Cancel Raffle click must have cancelled.
        assertEquals("cancelled", RaffleStore.raffles.last()["status"])
    }

    @Test
    fun pendingUsersAreApprovedAndCanSignIn() {
        compose.openAdminRoute(AdminRoute.ADMIN_APPROVE_USERS)
        compose.waitText("Lindiwe Mamba (lindiwe) • lindiwe@grace.example")
        // onNode(isToggleable()) needs exactly one toggle on screen, so the pending list must hold
        // just this one user when the test runs.
        compose.onNode(isToggleable()).performClick()
        compose.clickButton("Approve Selected")
        compose.waitText("1 user(s) approved.")
        compose.waitGone("Lindiwe Mamba (lindiwe) • lindiwe@grace.example")
        // Signing in through the repository with the approved user's own credentials must return
        // Success.
        assertTrue(runBlocking { appContainer.authRepository.adminLogin("lindiwe", "lindiwe123") } is AdminLoginResult.Success)
    }

    @Test
    fun backupNoticePointsToTheWebAdmin() {
        compose.openAdminRoute(AdminRoute.ADMIN_BACKUP)
        compose.waitText("Database backup is available from the web admin on desktop browsers.")
    }

    @Test
    fun activityLogListsWhatTheAdminJustAdded() {
        // The committee and payslip are created first so the activity log has two known entries.
        // Their lines are matched by substring because the rest of each log line holds other text.
        compose.openRoute("Committees", "Add New Committee")
        compose.type("Committee ID", "CHR")
        compose.type("Committee Name", "Choir")
        compose.click("Save Committee")
        compose.see("Committee added.")
        compose.openRoute("Pay Slip", "Create New")
        compose.pick("Employee", "Sipho Nkosi")
        compose.type("Period Start (YYYY-MM-DD)", "2026-11-01")
        compose.type("Period End (YYYY-MM-DD)", "2026-11-30")
        compose.type("Total Earnings (SZL)", "5000")
        compose.click("Create Payslip")
        compose.see("Payslip created.")
        compose.openAdminRoute(AdminRoute.USER_ACTIVITY_LOG)
        compose.waitText("Church Administrator")
        compose.waitText("• Added committee Choir", substring = true)
        compose.waitText("• Created payslip Sipho Nkosi", substring = true)
    }
}
