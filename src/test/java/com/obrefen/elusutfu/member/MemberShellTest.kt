/*
 * Logs in by typing into the login form, unlike the tests that sign in during setup, then opens
 * every menu entry in turn. Each entry is checked by a line that only its screen shows. Every pass
 * of the loop follows the same steps: open the menu, scroll to the entry, tap it, then wait for
 * the line.
 */
package com.obrefen.elusutfu.member

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obrefen.elusutfu.mainActivityRule
import com.obrefen.elusutfu.newComposeRule
import com.obrefen.elusutfu.useStandInChurch
import com.obrefen.elusutfu.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MemberShellTest {
    val compose = newComposeRule()

    @get:Rule
    val rules = mainActivityRule(compose) { useStandInChurch() }

    @Test
    fun memberLogsInAndEachTabOpensItsScreen() {
        compose.waitForText(compose, "Member Login")
        compose.onNodeWithText("Email Address").performTextInput("thandi@grace.example")
        compose.onNodeWithText("Password").performTextInput("member123")
        // The Login button may lie below the two fields, hence the scroll before the click.
        compose.onNodeWithText("Login").performScrollTo().performClick()

        compose.waitForText(compose, "Welcome back, Thandi Dlamini")
        compose.onNodeWithContentDescription("Messages").assertExists()
        // Waiting for an announcement means the portal's data has loaded before the menu loop
        // starts.
        compose.waitForText(compose, "Youth camp registration")

        // Each menu entry, and a line only its screen shows.
        listOf(
            "Notifications" to "Mark all read",
            "Messages" to "Sipho Nkosi",
            "Raffle" to "Raffles",
            "Live Radio" to "Past broadcasts",
            "Bible" to "John 1",
            "Profile" to "My Profile",
            "Commitment" to "Total tithes",
            "Tithe" to "Tithe & Offering",
            "Pledges" to "Amount: 2000.0 Building Committee",
            "Program" to "Sunday service",
            "Announcements" to "Choir practice",
        ).forEach { (tab, line) ->
            compose.onNodeWithContentDescription("Menu").performClick()
            // Each entry is scrolled into view because the menu list can be taller than the
            // screen.
            compose.onNodeWithText(tab).performScrollTo().performClick()
            // The Pledges line expects the amount formatted as a Double, 2000.0.
            compose.waitForText(compose, line)
        }
    }
}
