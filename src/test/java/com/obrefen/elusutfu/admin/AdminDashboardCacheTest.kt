/*
 * Checks that when a dashboard refresh cannot reach StandInServer, the admin dashboard shows a
 * sync-failure banner and keeps the totals it last loaded. The rule signs the administrator in
 * before the test. The test waits for the first totals, stops the server, refreshes, and then
 * restarts the server whatever the outcome.
 */
package com.obrefen.elusutfu.admin

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obrefen.elusutfu.mainActivityRule
import com.obrefen.elusutfu.newComposeRule
import com.obrefen.elusutfu.useStandInChurch
import com.obrefen.elusutfu.waitForText
import dcm.standin.StandInServer
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The admin dashboard when the church server can't be reached. */
@RunWith(AndroidJUnit4::class)
class AdminDashboardCacheTest {
    val compose = newComposeRule()

    @get:Rule
    val rules = mainActivityRule(compose) {
        // The setup block runs with the app's AppContainer as receiver (signInAsAdministrator
        // extends it), so the test opens on the dashboard already signed in.
        useStandInChurch()
        signInAsAdministrator()
    }

    @Test
    fun aFailedRefreshKeepsTheCachedTotalsUnderTheSyncBanner() {
        compose.waitForText(compose, "Total Income: SZL 3,000.00")
        // The server stops only after the first totals show, so there is a loaded result for the
        // dashboard to keep; 3,000.00 and 800.00 are the totals the test data starts with.
        StandInServer.stop()
        try {
            compose.onNodeWithContentDescription("Refresh").performClick()
            compose.waitForText(compose, "Sync failed — pull to retry")
            compose.onNodeWithText("Total Income: SZL 3,000.00").assertExists()
            compose.onNodeWithText("Total Expenditure: SZL 800.00").assertExists()
        } finally {
            // Restarting in finally means a failed assertion does not leave the shared server down
            // for the tests that follow.
            StandInServer.start()
        }
    }
}
