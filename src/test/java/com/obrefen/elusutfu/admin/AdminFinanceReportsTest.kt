/*
 * Adds two finance lines to StandInServer and checks each report's figures against the starting
 * totals plus these lines. The Accounting and Treasurer pages count every line. The IE Report
 * counts only lines dated from 1 January of the current year up to today. The Budget Report sets
 * each budget against the spending counted for it.
 */
package com.obrefen.elusutfu.admin

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obrefen.elusutfu.mainActivityRule
import com.obrefen.elusutfu.newComposeRule
import com.obrefen.elusutfu.useStandInChurch
import com.obrefen.elusutfu.waitForText
import dcm.standin.finances
import java.time.LocalDate
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The accounting and treasurer summary, the income-and-expense report and the budget report. */
@RunWith(AndroidJUnit4::class)
class AdminFinanceReportsTest {
    val compose = newComposeRule()

    @get:Rule
    val rules = mainActivityRule(compose) {
        useStandInChurch()
        signInAsAdministrator()
    }

    @Test
    fun reportsAreComputedFromTheRecordedLines() {
        val today = LocalDate.now()
        // This is a 300.0 tithe dated today, so it falls inside the IE report's range.
        finances += mutableMapOf("id" to 1, "type" to "tithe", "personId" to "101", "amount" to 300.0, "date" to today.toString())
        // This is a 1000.0 expense dated 2025-06-01 and described as Outreach; the budget report
        // counts it as Outreach's actual.
        finances += mutableMapOf("id" to 2, "type" to "expense", "amount" to 1000.0, "date" to "2025-06-01", "description" to "Outreach")
        compose.waitForText(compose, "Total Income", substring = true)

        compose.openFromSidebar("Finances", "Accounting")
        // All lines count here: income is 3,000 + 300 = 3,300 and expenditure is 800 + 1,000 =
        // 1,800.
        compose.waitForText(compose, "Total Income: SZL 3,300.00")
        compose.waitForText(compose, "Total Expenditure: SZL 1,800.00")
        compose.openFromSidebar("Finances", "Treasurer")
        // Net is income less expenditure: 3,300 − 1,800 = 1,500.
        compose.waitForText(compose, "Net: SZL 1,500.00")

        // The report runs from the first of January to today: this year's tithe only.
        compose.openFromSidebar("Finances", "IE Report")
        // withDayOfYear(1) gives 1 January of today's year, shown in ISO form.
        compose.waitForText(compose, "From: ${today.withDayOfYear(1)}")
        compose.waitForText(compose, "Total Income: SZL 300.00")
        compose.waitForText(compose, "Total Expenditure: SZL 0.00")

        compose.openFromSidebar("Finances", "Budget Report")
        // Actual as a percentage of budget, to one decimal: 1,000 / 4,000 = 25.0%.
        compose.waitForText(compose, "Outreach • Budget SZL 4,000.00 • Actual SZL 1,000.00 • 25.0%")
        // A budget with no spending counted against it shows 0.00 and 0.0%.
        compose.waitForText(compose, "Utilities • Budget SZL 6,000.00 • Actual SZL 0.00 • 0.0%")
    }
}
