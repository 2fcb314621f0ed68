/*
 * Tests the administrator's budget screen against the seeded server data, which the test reads and
 * changes directly through budgets. The rule sets up the container before launch, and the test
 * opens Budget from the sidebar. It then adds a line, after a refused amount, edits it, and
 * deletes a seeded line. It ends by checking the server's final list.
 */
package com.obrefen.elusutfu.admin

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obrefen.elusutfu.mainActivityRule
import com.obrefen.elusutfu.newComposeRule
import com.obrefen.elusutfu.useStandInChurch
import com.obrefen.elusutfu.waitForText
import dcm.standin.budgets
import org.junit.Assert.assertEquals
import com.obrefen.elusutfu.waitUntilDone
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The budget of the fiscal period: its lines, and adding, editing and deleting one. */
@RunWith(AndroidJUnit4::class)
class AdminBudgetTest {
    val compose = newComposeRule()

    @get:Rule
    val rules = mainActivityRule(compose) {
        useStandInChurch()
        signInAsAdministrator()
    }

    @Test
    fun thePeriodsLinesAreListedAddedEditedAndDeleted() {
        budgets += mutableMapOf("id" to 1, "budgetName" to "Old roof", "amount" to 100.0, "periodCode" to "FY2024")
        compose.waitForText(compose, "Total Income", substring = true)
        compose.openFromSidebar("Finances", "Budget")
        compose.waitForListText("Utilities")
        compose.waitForListText("Outreach")
        // Old roof belongs to FY2024 and is not listed, yet the final assertion finds it still
        // stored and untouched.
        compose.onNodeWithText("Old roof").assertDoesNotExist()

        compose.waitForListText("Add Budget Line")
        compose.typeInto("Budget Name", "Youth camp")
        // An amount that is not a plain number is refused, not saved as zero.
        compose.typeInto("Amount (SZL)", "1,500")
        compose.press("Save Budget")
        compose.waitForListText("Enter a valid amount.")
        compose.typeInto("Amount (SZL)", "1500")
        compose.press("Save Budget")
        compose.waitForListText("Budget line added.")
        compose.pressBelow("Youth camp", "Edit")
        compose.waitForListText("Edit Budget Line")
        compose.typeInto("Amount", "1800")
        compose.press("Update")
        // The updated amount shows formatted with the currency, thousands separator and two
        // decimals.
        compose.waitForListText("SZL 1,800.00")

        compose.pressBelow("Utilities", "Delete")
        compose.confirmDelete()
        compose.waitForListText("Budget line deleted.")
        compose.waitUntilDone { compose.onAllNodesWithText("Utilities").fetchSemanticsNodes().isEmpty() }
        // Utilities is gone, Youth camp holds the edited 1800.0, and the remaining lines keep
        // their order.
        assertEquals(listOf("Outreach" to 4000.0, "Old roof" to 100.0, "Youth camp" to 1800.0), budgets.map { it["budgetName"] to it["amount"] })
    }
}
