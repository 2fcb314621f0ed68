/*
 * Covers the admin shell: the dashboard totals and refresh, every drawer route for a secretary
 * session, the Admin entries that depend on isAdmin, and logout. The rule signs in as the
 * secretary with a plain adminLogin, without the MFA step the administrator's sign-in goes
 * through. Route coverage loops over AdminNavigation's own lists, so every route those lists hold
 * is visited. The private openRoute confirms each route by the top bar's title.
 */
package com.obrefen.elusutfu.admin

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obrefen.elusutfu.appContainer
import com.obrefen.elusutfu.core.data.AdminLoginResult
import com.obrefen.elusutfu.feature.admin.AdminNavigation
import com.obrefen.elusutfu.feature.admin.AdminRoute
import com.obrefen.elusutfu.mainActivityRule
import com.obrefen.elusutfu.newComposeRule
import com.obrefen.elusutfu.signInAsAdminThroughTheForm
import com.obrefen.elusutfu.useStandInChurch
import com.obrefen.elusutfu.waitForText
import dcm.standin.finances
import dcm.standin.StandInServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The admin portal as the church secretary sees it (an admin session without isAdmin). */
@RunWith(AndroidJUnit4::class)
class AdminPortalTest {
    val compose = newComposeRule()

    @get:Rule
    val rules = mainActivityRule(compose) {
        useStandInChurch()
        // Unlike the administrator's login, this result is not cast to MfaRequired, and every test
        // opens straight on the dashboard.
        runBlocking { authRepository.adminLogin("secretary", "secretary123") }
    }

    @Test
    fun dashboardShowsTheTotalsAndRefreshReloadsThem() {
        compose.waitForText(compose, "Total Income: SZL 3,000.00")
        compose.onNodeWithText("Total Expenditure: SZL 800.00").assertExists()
        // A 250.0 tithe added on the server appears only after Refresh: 3,000 + 250 = 3,250.
        finances += mutableMapOf("id" to 9, "type" to "tithe", "personId" to "102", "amount" to 250.0, "date" to "2025-03-09")
        compose.onNodeWithContentDescription("Refresh").performClick()
        compose.waitForText(compose, "Total Income: SZL 3,250.00")
    }

    @Test
    fun everySidebarRouteOpensItsScreenWithItsTitle() {
        compose.waitForText(compose, "Total Income", substring = true)
        // isAdminUser = false gives the groups a secretary sees, which matches this session.
        for (group in AdminNavigation.visibleGroups(isAdminUser = false)) {
            for (route in group.routes) openRoute(route, group.title)
        }
        // Utility routes belong to no group, so none is expanded for them.
        AdminNavigation.utilityRoutes.forEach { openRoute(it, null) }
    }

    @Test
    fun adminOnlyRoutesAreHiddenFromTheSecretaryAndShownToTheAdministrator() {
        compose.waitForText(compose, "Total Income", substring = true)
        compose.onNodeWithContentDescription("Open menu").performClick()
        // This expands the Admin group, taking the first clickable node with that text.
        compose.onAllNodes(hasText("Admin") and hasClickAction())[0].performScrollTo().performClick()
        compose.onNodeWithText("Fiscal Year").assertExists()
        // These two items stay hidden for the secretary, while Fiscal Year in the same group
        // shows.
        compose.onNodeWithText("Approve Users").assertDoesNotExist()
        compose.onNodeWithText("Backup data").assertDoesNotExist()

        runBlocking {
            // Logging out first lets the administrator's login replace the secretary's session.
            appContainer.authRepository.logout()
            val mfa = appContainer.authRepository.adminLogin("admin", "admin123") as AdminLoginResult.MfaRequired
            appContainer.authRepository.adminVerifyMfa(mfa.mfaToken, StandInServer.mfaCodeFor("admin")!!)
        }
        // Recreating the activity rebuilds the UI under the administrator's session before the
        // drawer is checked again.
        compose.activityRule.scenario.recreate()
        compose.waitForText(compose, "Total Income", substring = true)
        compose.onNodeWithContentDescription("Open menu").performClick()
        compose.onAllNodes(hasText("Admin") and hasClickAction())[0].performScrollTo().performClick()
        compose.onNodeWithText("Approve Users").assertExists()
        compose.onNodeWithText("Backup data").assertExists()
    }

    @Test
    fun logoutLeavesTheAdminPortal() {
        compose.waitForText(compose, "Total Income", substring = true)
        // Each sign-in after a logout starts from a fresh form, not the last one's used MFA step.
        repeat(2) {
            compose.onNodeWithContentDescription("Logout").performClick()
            // This waits up to 5 seconds for the dashboard title to go before the stored session
            // is checked.
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Admin Dashboard").fetchSemanticsNodes().isEmpty() }
            // Logout clears the stored session.
            assertNull(appContainer.tokenStore.session)
            compose.waitForText(compose, "Member Login")
            // This sign-in goes through the login form, as a user would.
            compose.signInAsAdminThroughTheForm()
            compose.waitForText(compose, "Total Income", substring = true)
        }
    }

    /** Opens [route] from the drawer, expanding its group first, and checks the top bar's title. */
    private fun openRoute(route: AdminRoute, groupTitle: String?) {
        // The drawer is opened for every route.
        compose.onNodeWithContentDescription("Open menu").performClick()
        compose.waitForIdle()
        val routeItem = hasText(route.title) and hasClickAction()
        // The group is expanded only when the route is not already visible, so a group left open
        // is not clicked again.
        if (groupTitle != null && compose.onAllNodes(routeItem).fetchSemanticsNodes().isEmpty()) {
            compose.onAllNodes(hasText(groupTitle) and hasClickAction())[0].performScrollTo().performClick()
        }
        compose.onAllNodes(routeItem)[0].performScrollTo().performClick()
        // A route counts as opened only once the node tagged adminRouteTitle shows its title,
        // within 5 seconds.
        compose.waitUntil(5_000) {
            compose.onAllNodes(hasTestTag("adminRouteTitle") and hasText(route.title)).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
