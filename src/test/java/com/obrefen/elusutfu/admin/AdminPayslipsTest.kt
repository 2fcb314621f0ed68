/*
 * Creates a payslip from the Pay Slip menu, checks the net pay the server stored, then finds the
 * payslip in the list and deletes it. The list line pairs the creation date with the pay period.
 */
package com.obrefen.elusutfu.admin

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obrefen.elusutfu.mainActivityRule
import com.obrefen.elusutfu.newComposeRule
import com.obrefen.elusutfu.useStandInChurch
import com.obrefen.elusutfu.waitForText
import dcm.standin.payslips
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The Pay Slip menu: creating a payslip, then viewing and deleting it. */
@RunWith(AndroidJUnit4::class)
class AdminPayslipsTest {
    val compose = newComposeRule()

    @get:Rule
    val rules = mainActivityRule(compose) {
        useStandInChurch()
        signInAsAdministrator()
    }

    @Test
    fun aPayslipIsCreatedViewedAndDeleted() {
        compose.waitForText(compose, "Total Income", substring = true)
        compose.openFromSidebar("Pay Slip", "Create New")
        compose.waitForText(compose, "Employee")
        // The Employee options load with the page, and pick keeps reopening the menu until Thandi
        // Dlamini appears.
        compose.pick("Employee", "Thandi Dlamini")
        compose.typeInto("Period Start (YYYY-MM-DD)", "2026-11-01")
        compose.typeInto("Period End (YYYY-MM-DD)", "2026-11-30")
        compose.typeInto("Total Earnings (SZL)", "5000")
        compose.typeInto("Total Deductions (SZL)", "750")
        compose.press("Create Payslip")
        compose.waitForText(compose, "Payslip created.")
        // single() also shows that no other payslip exists; net pay is earnings less deductions,
        // 5000 − 750 = 4250.0.
        assertEquals(4250.0, payslips.single()["netPay"])

        compose.openFromSidebar("Pay Slip", "View Payslips")
        // The line starts with today's date, when the payslip was created, followed by the period
        // typed above.
        compose.waitForText(compose, "${LocalDate.now()} • 2026-11-01 to 2026-11-30")
        compose.press("Delete")
        compose.confirmDelete()
        compose.waitForText(compose, "No payslips found.")
        // Deleting on screen also removes the payslip from StandInServer's payslips.
        assertTrue(payslips.isEmpty())
    }
}
