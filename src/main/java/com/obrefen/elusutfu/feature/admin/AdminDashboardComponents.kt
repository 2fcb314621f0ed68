/*
 * These are the admin dashboard's three screens: LoadingState for the first fetch, ErrorState for
 * a failed one, and DashboardContent once data exists. The first two scroll even though their
 * content fits. DashboardContent lays AdminDashboardData out as a lazy list of adminDataCard
 * cards, with money formatted by formatSzl.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obrefen.elusutfu.core.network.AdminDashboardData
import com.obrefen.elusutfu.ui.theme.DcmGold

/** First load, before any dashboard is cached. */
@Composable
fun LoadingState(fiscalCode: String, churchName: String) {
    // Scrollable so pull-to-refresh still reacts while loading.
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The church name and period come from the caller, since no dashboard data exists yet.
        Text(churchName, color = Color.White, style = MaterialTheme.typography.titleLarge)
        Text("Fiscal period $fiscalCode", color = DcmGold)
        CircularProgressIndicator()
    }
}

@Composable
fun ErrorState(message: String) {
    // This Box scrolls for the same reason as LoadingState's column, so a refresh can be started
    // from the error screen too.
    Box(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp)) {
        Text(message, color = MaterialTheme.colorScheme.error)
    }
}

/** The headline totals, then the upcoming announcements. */
@Composable
fun DashboardContent(d: AdminDashboardData, fiscalCode: String) {
    val s = d.stats
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Name and period share one item, so they scroll together at the top.
        item {
            Text(d.churchName, color = Color.White, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            Text("Fiscal period $fiscalCode", color = DcmGold)
        }
        // formatSzl turns 1234.5 into "SZL 1,234.50". Because it uses Locale.US, the decimal mark
        // is always a dot and groups are split by commas.
        adminDataCard(
            "Income & Expenditure",
            listOf("Total Income: ${formatSzl(s.totalIncome)}", "Total Expenditure: ${formatSzl(s.totalExpense)}", "Net Income: ${formatSzl(s.netIncome)}"),
        )
        adminDataCard(
            "Budget",
            listOf("Budget: ${formatSzl(s.budgetTotal)}", "Spent: ${formatSzl(s.budgetSpent)}", "Remaining: ${formatSzl(s.budgetRemaining)}"),
        )
        // The member count is a plain number, not money, so it skips formatSzl.
        adminDataCard("Members", listOf("Total Members: ${s.totalMembers}"))
        // Null parts are dropped before joining, so an announcement "Picnic" with no dueDate and
        // venue "Hall" reads "Picnic • Hall". An empty list shows one placeholder line instead.
        adminDataCard(
            "Upcoming Announcements",
            d.upcomingAnnouncements.map { a -> listOfNotNull(a.announcement, a.dueDate, a.venue).joinToString(" • ") }
                .ifEmpty { listOf("No upcoming announcements.") },
        )
    }
}
