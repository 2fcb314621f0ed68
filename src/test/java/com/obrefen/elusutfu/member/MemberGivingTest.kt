/*
 * Runs the member's giving screens while signed in: raffle reservation and its per-member limit,
 * tithe and offering by MoMo, commitment, pledges and the service programme. The Config qualifier
 * gives a tall screen, so lower rows in each list are composed and can be found. The MoMo test
 * moves a payment from pending to paid by calling MomoStore.markPaid between two status checks.
 * Texts that depend on the date are built from LocalDate.now().
 */
package com.obrefen.elusutfu.member

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obrefen.elusutfu.newComposeRule
import com.obrefen.elusutfu.waitForText
import dcm.standin.MomoStore
import java.time.LocalDate
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Raffles, MoMo giving, commitment, pledges and the programme, as Thandi. */
@Config(qualifiers = "w400dp-h1100dp") // tall enough for each screen's whole list
@RunWith(AndroidJUnit4::class)
class MemberGivingTest {
    val compose = newComposeRule()

    @get:Rule
    val rules = signedInMemberRule(compose)

    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    @Test
    fun memberReservesRaffleTicketsUpToTheLimit() {
        compose.openTab("Raffle")
        compose.waitForText(compose, "Building fund raffle")
        // The line shows the price, the tickets left and the limit of five per member that the
        // second reservation runs into.
        compose.onNodeWithText("Ticket SZL 20.00 · 100 left · up to 5 each").assertExists()
        compose.onNodeWithText("Easter hamper").performScrollTo()
        compose.onNodeWithText("Ticket EH-007 · won").assertExists()
        // Two tickets are reserved and numbered in order. Asking for four more would make six,
        // above the limit of five, so that request is refused and the message states the two
        // already held.
        field("Tickets").performTextReplacement("2")
        compose.onNodeWithText("Reserve").performClick()
        compose.waitForText(compose, "Reserved R1-001, R1-002 for Building fund raffle.")
        field("Tickets").performTextReplacement("4")
        compose.onNodeWithText("Reserve").performClick()
        compose.waitForText(compose, "You may hold at most 5 tickets for this raffle; you have 2.")
    }

    @Test
    fun titheAndOfferingByMomoStayPendingUntilPaid() {
        compose.openTab("Tithe")
        field("Tithe amount").performTextInput("150")
        compose.onNode(isToggleable()).performClick()
        field("Offering amount").performTextInput("50")
        field("MoMo phone number").performTextInput("76123456")
        // The tithe of 150 plus the offering of 50 gives the total of 200.00 checked here.
        compose.onNodeWithText("Total: SZL 200.00").assertExists()
        compose.onNodeWithText("Pay with MoMo").performScrollTo().performClick()
        compose.waitForText(compose, "Payment request of SZL 200.00 sent to 76123456: approve it on your phone.")
        compose.onNodeWithText("Check status").performScrollTo().performClick()
        compose.waitForText(compose, "Status: pending")
        // The payer approves it on their phone.
        MomoStore.markPaid(MomoStore.requests.single()["referenceId"] as String)
        // Only after markPaid does the same status check report paid.
        compose.onNodeWithText("Check status").performScrollTo().performClick()
        compose.waitForText(compose, "Status: paid")
    }

    @Test
    fun commitmentShowsPostsTithesAndPledges() {
        compose.openTab("Commitment")
        compose.waitForText(compose, "SZL 1500.00")
        compose.onNodeWithText("SZL 1200.00").assertExists()
        // The post's term runs from the current year to two years later, so the expected text is
        // built from today's year.
        val year = LocalDate.now().year
        compose.onNodeWithText("2025-03: SZL 1500.00").performScrollTo()
        compose.onNodeWithText("Building Committee: SZL 1200.00 of 2000.00 remaining").performScrollTo()
        compose.onNodeWithText("Secretary, Youth Committee ($year–${year + 2})").performScrollTo()
    }

    @Test
    fun pledgesShowPledgedAndRemaining() {
        compose.openTab("Pledges")
        compose.waitForText(compose, "Amount: 2000.0 Building Committee")
        // Remaining is 1200.0 of the 2000.0 pledged, followed by a date two months before today
        // that is computed the same way.
        compose.onNodeWithText("Remaining: 1200.0 ${LocalDate.now().minusMonths(2)}").assertExists()
    }

    @Test
    fun programmeShowsWhoLeadsTheService() {
        compose.openTab("Program")
        compose.waitForText(compose, "Prayer leader: Thandi Dlamini")
        compose.onNodeWithText("MC: Sipho Nkosi").assertExists()
        // The programme lists the MC and the standby as well as the prayer leader.
        compose.onNodeWithText("Standby: Church Secretary").assertExists()
    }
}
