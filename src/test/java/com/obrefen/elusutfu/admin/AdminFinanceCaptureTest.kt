/*
 * Drives the Finances capture forms for tithes, offerings and expenses, and checks what reaches
 * StandInServer's finances list. Each test starts signed in as administrator and waits for the
 * dashboard before opening a form from the sidebar. Online saves are posted straight away. When
 * Robolectric's connectivity shadow reports no network, an expense is kept as a pending row in the
 * local sync outbox, and it is posted only when a dashboard refresh runs after the network
 * returns. Other tests cover the missing-amount message and which fields each capture mode shows.
 */
package com.obrefen.elusutfu.admin

import android.content.Context
import android.net.ConnectivityManager
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obrefen.elusutfu.appContainer
import com.obrefen.elusutfu.core.data.SyncRepository
import com.obrefen.elusutfu.mainActivityRule
import com.obrefen.elusutfu.newComposeRule
import com.obrefen.elusutfu.useStandInChurch
import com.obrefen.elusutfu.waitForText
import dcm.standin.finances
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Capturing tithes, offerings and expenses from the Finances menu. */
@RunWith(AndroidJUnit4::class)
class AdminFinanceCaptureTest {
    val compose = newComposeRule()

    @get:Rule
    val rules = mainActivityRule(compose) {
        useStandInChurch()
        signInAsAdministrator()
    }

    /**
     * This is the ISO yyyy-MM-dd text of the test's start date. The tithe is expected to carry
     * this date although the test never types one, so the form supplies today.
     */
    private val today = LocalDate.now().toString()

    @Test
    fun titheAndOfferingCapturedOnlineArePosted() {
        compose.waitForText(compose, "Total Income", substring = true)
        compose.openFromSidebar("Finances", "Capture Tithes")
        compose.waitForText(compose, "Member")
        // Sipho Nkosi is the member with personId "102" in the server's records, which the check
        // below relies on.
        compose.pick("Member", "Sipho Nkosi")
        compose.typeInto("Amount (SZL)", "400")
        compose.press("Save")
        compose.waitForText(compose, "Saved successfully")
        // Amounts arrive as Doubles, so the typed "400" is matched as 400.0.
        assertTrue(finances.any { it["type"] == "tithe" && it["personId"] == "102" && it["amount"] == 400.0 && it["date"] == today })

        compose.openFromSidebar("Finances", "Capture Offerings")
        compose.waitForText(compose, "Committee")
        compose.typeInto("Description", "Harvest offering")
        // Picking Youth posts its committeeId "YTH", not the committee's name.
        compose.pick("Committee", "Youth")
        compose.typeInto("Amount (SZL)", "120.50")
        compose.press("Save")
        compose.waitForText(compose, "Saved successfully")
        // The typed "120.50" is stored as the Double 120.5.
        assertTrue(finances.any { it["type"] == "offering" && it["description"] == "Harvest offering" && it["committeeId"] == "YTH" && it["amount"] == 120.5 })
    }

    @Test
    fun expenseCapturedOfflineWaitsInTheOutboxUntilTheNextSync() {
        // Waiting for the 800.00 total confirms the starting expenditure and shows that the
        // dashboard loaded while still online.
        compose.waitForText(compose, "Total Expenditure: SZL 800.00")
        val manager = ApplicationProvider.getApplicationContext<Context>().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val connectivity = shadowOf(manager)
        // The current network is kept so it can be restored later; activeNetworkInfo is
        // deprecated, hence the suppression.
        @Suppress("DEPRECATION") val network = manager.activeNetworkInfo
        // With no active network the app treats itself as offline, so the save goes to the outbox
        // instead of the server.
        connectivity.setActiveNetworkInfo(null)
        compose.openFromSidebar("Finances", "Manage Expenses")
        compose.waitForText(compose, "Committee")
        compose.typeInto("Description", "Candles")
        compose.typeInto("Amount (SZL)", "75")
        compose.press("Save")
        compose.waitForText(compose, "Saved offline — will sync when online")
        // Nothing has been posted yet: the expense exists only locally.
        assertFalse(finances.any { it["description"] == "Candles" })
        // Exactly one outbox row has STATUS_PENDING; runBlocking lets the test query the DAO from
        // the test thread.
        assertEquals(1, runBlocking { appContainer.database.syncOutboxDao().withStatus(SyncRepository.STATUS_PENDING) }.size)

        // Restoring the saved network lets the next sync reach the server.
        connectivity.setActiveNetworkInfo(network)
        compose.openFromSidebar(null, "Dashboard")
        // The refresh sends the queued expense, so expenditure goes from 800.00 to 800 + 75 =
        // 875.00.
        compose.onNodeWithContentDescription("Refresh").performClick()
        compose.waitForText(compose, "Total Expenditure: SZL 875.00")
        assertTrue(finances.any { it["type"] == "expense" && it["description"] == "Candles" && it["amount"] == 75.0 })
    }

    @Test
    fun aCaptureWithoutAnAmountShowsTheFormsMessage() {
        compose.waitForText(compose, "Total Income", substring = true)
        compose.openFromSidebar("Finances", "Capture Offerings")
        compose.typeInto("Description", "Loose change")
        compose.press("Save")
        // The form shows its own validation message, and the offering is never posted.
        compose.waitForText(compose, "Enter a valid amount.")
        assertFalse(finances.any { it["description"] == "Loose change" })
    }

    @Test
    fun eachCaptureModeAsksForItsOwnFields() {
        compose.waitForText(compose, "Total Income", substring = true)
        compose.openFromSidebar("Finances", "Capture Tithes")
        compose.waitForText(compose, "Member")
        // Once the Member field shows, the tithe form has neither Description nor Committee.
        compose.onNodeWithText("Description").assertDoesNotExist()
        compose.onNodeWithText("Committee").assertDoesNotExist()
        // Offerings and expenses share the other layout: Committee and Description, but no Member.
        for (route in listOf("Capture Offerings", "Manage Expenses")) {
            compose.openFromSidebar("Finances", route)
            compose.waitForText(compose, "Committee")
            compose.onNodeWithText("Description").assertExists()
            compose.onNodeWithText("Member").assertDoesNotExist()
        }
    }
}
