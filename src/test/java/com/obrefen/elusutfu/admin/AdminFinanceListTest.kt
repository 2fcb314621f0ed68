/*
 * Edits records in the View Tithes, View Offerings and View Expenses lists, deletes an expense,
 * and then compares the amounts left in StandInServer's finances list. The server starts with four
 * records: two tithes, one offering and the Electricity expense. Each list is reached from the
 * sidebar, and each change is checked on screen before the final check of stored amounts.
 */
package com.obrefen.elusutfu.admin

import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obrefen.elusutfu.mainActivityRule
import com.obrefen.elusutfu.newComposeRule
import com.obrefen.elusutfu.useStandInChurch
import dcm.standin.finances
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Viewing, editing and deleting the tithes, offerings and expenses already recorded. */
@RunWith(AndroidJUnit4::class)
class AdminFinanceListTest {
    val compose = newComposeRule()

    @get:Rule
    val rules = mainActivityRule(compose) {
        useStandInChurch()
        signInAsAdministrator()
    }

    @Test
    fun eachKindIsListedAndEditedAndAnExpenseIsDeleted() {
        // Waiting for the dashboard text confirms that sign-in finished before the sidebar is
        // used.
        compose.see("Total Income", substring = true)
        compose.openFromSidebar("Finances", "View Tithes")
        compose.see("Sipho Nkosi")
        // Index 1 edits the second tithe card; the first card keeps 1,500.00, as the check two
        // lines down shows.
        compose.press("Edit", index = 1)
        compose.typeInto("Amount", "1100")
        compose.press("Save")
        compose.see("Amount: SZL 1,100.00")
        compose.see("Amount: SZL 1,500.00")

        compose.openFromSidebar("Finances", "View Offerings")
        compose.see("Sunday offering")
        // Offerings and expenses confirm an edit with Update, while tithes use Save.
        compose.press("Edit")
        compose.typeInto("Amount", "650")
        compose.press("Update")
        compose.see("Amount: SZL 650.00")

        compose.openFromSidebar("Finances", "View Expenses")
        compose.see("Electricity")
        compose.press("Edit")
        compose.typeInto("Description", "Electricity bill")
        compose.press("Update")
        compose.see("Electricity bill")
        compose.press("Delete")
        compose.confirmDelete()
        // The only expense is gone, so the list shows its empty message.
        compose.see("No records found.")
        // The stored order survives the edits: the two tithes, then the offering at its new 650.0,
        // with the deleted expense absent.
        assertEquals(listOf(1500.0, 1100.0, 650.0), finances.map { it["amount"] })
    }
}
