/*
 * Drives the Manage Pledges and Owed Pledges screens against MemberStore.pledges. The first test
 * adds a pledge after one rejected amount, opens and cancels a payment, pays part of it, and then
 * deletes the pledge. The second test checks that a fully paid pledge appears only in the full
 * list. The server starts with one pledge, id 1, which Thandi Dlamini still owes. Cards are found
 * by scrolling, because the lists compose only what is on screen.
 */
package com.obrefen.elusutfu.admin

import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obrefen.elusutfu.mainActivityRule
import com.obrefen.elusutfu.newComposeRule
import com.obrefen.elusutfu.useStandInChurch
import com.obrefen.elusutfu.waitForText
import dcm.standin.MemberStore
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Pledges from the Finances menu: the full list with its add form, and the owed ones with Pay. */
@RunWith(AndroidJUnit4::class)
class AdminPledgesTest {
    val compose = newComposeRule()

    @get:Rule
    val rules = mainActivityRule(compose) {
        useStandInChurch()
        signInAsAdministrator()
    }

    @Test
    fun aPledgeIsAddedPaidInPartAndDeleted() {
        compose.waitForText(compose, "Total Income", substring = true)
        compose.openFromSidebar("Finances", "Manage Pledges")
        compose.pick("Member", "Sipho Nkosi")
        compose.pick("Committee", "Deacons")
        compose.typeInto("Pledge Name", "Roof fund")
        // An amount that is not a plain number is refused, not saved as zero.
        compose.typeInto("Amount (SZL)", "9,00")
        compose.press("Save Pledge")
        // The form stays open with its message, so the corrected amount is saved from the same
        // form.
        compose.waitForText(compose, "Enter a valid amount.")
        compose.typeInto("Amount (SZL)", "900")
        compose.press("Save Pledge")
        compose.waitForText(compose, "Pledge added.")
        // The pledge list is lazy, so waitForListText scrolls it until the new card is composed.
        compose.waitForListText("Roof fund")

        compose.openFromSidebar("Finances", "Owed Pledges")
        // pressBelow clicks the nearest Pay button below the Roof fund line, which is the one on
        // that card rather than on Thandi Dlamini's.
        compose.pressBelow("Roof fund", "Pay")
        compose.waitForListText("Payment Amount (SZL)")
        // Cancel closes the payment unrecorded.
        compose.press("Cancel")
        compose.waitGone("Payment Amount (SZL)")
        // Cancel left the remaining amount at the full 900.0.
        assertEquals(900.0, MemberStore.pledges.last()["amountRemaining"])
        compose.pressBelow("Roof fund", "Pay")
        compose.waitForListText("Payment Amount (SZL)")
        compose.typeInto("Payment Amount (SZL)", "400")
        compose.press("Record Payment")
        // Paying 400 of 900 leaves 900 − 400 = 500 remaining.
        compose.waitForListText("Pledged: SZL 900.00 • Paid: SZL 400.00 • Remaining: SZL 500.00")

        compose.openFromSidebar("Finances", "Manage Pledges")
        compose.pressBelow("Roof fund", "Delete")
        compose.confirmDelete()
        compose.waitForListText("Pledge deleted.")
        compose.waitGone("Roof fund")
        // Only the starting pledge, id 1, is left.
        assertEquals(listOf(1), MemberStore.pledges.map { it["id"] })
    }

    @Test
    fun owedPledgesLeaveOutThosePaidInFull() {
        // This pledge for personId 102, Sipho Nkosi, has nothing left to pay: 300.0 pledged and
        // 0.0 remaining.
        MemberStore.pledges += mutableMapOf("personId" to "102", "id" to 2, "committeeName" to "Youth", "date" to "2025-01-05", "amountPledged" to 300.0, "amountRemaining" to 0.0)
        compose.waitForText(compose, "Total Income", substring = true)
        compose.openFromSidebar("Finances", "Owed Pledges")
        // Thandi Dlamini's unpaid pledge shows, which confirms the list has loaded before the
        // absence check.
        compose.waitForListText("Thandi Dlamini")
        // A fully paid pledge leaves Sipho Nkosi out of the owed list.
        compose.onNodeWithText("Sipho Nkosi").assertDoesNotExist()
        compose.openFromSidebar("Finances", "Manage Pledges")
        // The full list still shows the paid pledge, by its date and committee.
        compose.waitForListText("Date: 2025-01-05 • Youth")
    }
}
