/*
 * Picks the admin screen composable for a route and passes the shared AppContainer and modifier
 * through to it; it also defines two small private screens that this mapping uses. Several routes
 * share one screen. Screens that have variants receive either the route itself or a mode enum to
 * choose between them. The finance summary screen loads the admin dashboard once when it enters
 * composition and keeps three totals in remembered state. It then draws an error line and either
 * the summary card or a loading placeholder.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi

/**
 * Each branch composes exactly one screen. onLogout goes only to the password-change screen, so
 * other screens cannot trigger it through this router.
 */
@Composable
fun AdminScreenRouter(
    container: AppContainer,
    route: AdminRoute,
    onLogout: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    when (route) {
        // DASHBOARD composes nothing here, so this router adds no content for that route.
        AdminRoute.DASHBOARD -> Unit
        AdminRoute.MEMBERS_VIEW -> AdminMembersViewScreen(container, modifier)
        AdminRoute.MEMBERS_SEARCH -> AdminMembersSearchScreen(container, modifier)
        AdminRoute.MEMBERS_ADD -> AdminMembersAddFormScreen(container, modifier)
        AdminRoute.MEMBERS_DEAD -> AdminMembersDeadFormScreen(container, modifier)
        AdminRoute.COMMITTEE_ADD -> AdminCommitteeAddFormScreen(container, modifier)
        AdminRoute.COMMITTEE_MANAGE -> AdminCommitteesListScreen(container, modifier)
        AdminRoute.COMMITTEE_MEMBER_ADD -> AdminCommitteeMemberAddFormScreen(container, modifier)
        AdminRoute.COMMITTEE_MEMBERS_VIEW -> AdminCommitteeMembersScreen(container, modifier)
        AdminRoute.COMMITTEE_TERMS -> AdminTermPeriodsScreen(container, modifier)
        AdminRoute.ADMIN_FISCAL_YEAR -> AdminFiscalYearScreen(container, modifier)
        AdminRoute.ADMIN_CHURCH_NAME -> AdminChurchNameScreen(container, modifier)
        AdminRoute.ADMIN_RAFFLES -> AdminRafflesScreen(container, modifier)
        AdminRoute.ADMIN_APPROVE_USERS -> AdminApproveUsersFormScreen(container, modifier)
        // Backup needs no container or network call. It is a fixed title and message shown through
        // AdminInfoScreen.
        AdminRoute.ADMIN_BACKUP -> AdminInfoScreen("Backup data", "Database backup is available from the web admin on desktop browsers.", modifier)
        AdminRoute.FIN_TITHES_CAPTURE -> AdminFinanceCaptureScreen(container, FinanceCaptureMode.TITHE, modifier)
        AdminRoute.FIN_TITHES_VIEW -> AdminFinanceListScreen(container, FinanceListMode.TITHES, modifier)
        AdminRoute.FIN_OFFERINGS_CAPTURE -> AdminFinanceCaptureScreen(container, FinanceCaptureMode.OFFERING, modifier)
        AdminRoute.FIN_OFFERINGS_VIEW -> AdminFinanceListScreen(container, FinanceListMode.OFFERINGS, modifier)
        AdminRoute.FIN_EXPENSES -> AdminFinanceCaptureScreen(container, FinanceCaptureMode.EXPENSE, modifier)
        AdminRoute.FIN_EXPENSES_VIEW -> AdminFinanceListScreen(container, FinanceListMode.EXPENSES, modifier)
        // Both pledge routes share one screen. The route is passed along so that screen can tell
        // the two cases apart.
        AdminRoute.FIN_PLEDGES, AdminRoute.FIN_PLEDGES_OWED -> AdminPledgesScreen(container, route, modifier)
        AdminRoute.FIN_BUDGET -> AdminBudgetScreen(container, modifier)
        AdminRoute.FIN_ACCOUNTING, AdminRoute.FIN_TREASURER -> AdminFinanceSummaryScreen(container, route, modifier)
        // Each pair here reaches its screen without the route, so both entries of a pair render
        // the same content.
        AdminRoute.FIN_IE_REPORT, AdminRoute.REPORT_IE -> AdminIeReportScreen(container, modifier)
        AdminRoute.FIN_BUDGET_REPORT, AdminRoute.REPORT_BUDGET -> AdminBudgetReportScreen(container, modifier)
        AdminRoute.PAYSLIP_CREATE -> AdminPayslipCreateFormScreen(container, modifier)
        AdminRoute.PAYSLIP_VIEW -> AdminPayslipsScreen(container, modifier)
        AdminRoute.SEC_MINUTES_ADD -> AdminMinutesAddFormScreen(container, modifier)
        AdminRoute.SEC_MINUTES_VIEW -> AdminMinutesScreen(container, modifier)
        AdminRoute.SEC_ANNOUNCE_ADD -> AdminAnnouncementFormScreen(container, modifier)
        AdminRoute.SEC_ANNOUNCE_VIEW -> AdminAnnouncementsListScreen(container, modifier)
        AdminRoute.SEC_PROGRAM_ADD -> AdminProgrammeAddFormScreen(container, modifier)
        AdminRoute.SEC_PROGRAM_VIEW -> AdminProgrammesScreen(container, modifier)
        AdminRoute.SS_CHILD_ADD -> AdminChildAddFormScreen(container, modifier)
        // The view and search routes for children share a screen and pass the route through, like
        // the pledge routes.
        AdminRoute.SS_CHILD_VIEW, AdminRoute.SS_CHILD_SEARCH -> AdminChildrenScreen(container, route, modifier)
        AdminRoute.USER_ACTIVITY_LOG -> AdminActivityLogScreen(container, modifier)
        AdminRoute.USER_CHANGE_PASSWORD -> AdminChangePasswordFormScreen(container, onLogout, modifier)
    }
}

/**
 * Static page whose title serves as both the page title and the card heading, with the body shown
 * as the card's single line.
 */
@Composable
private fun AdminInfoScreen(title: String, body: String, modifier: Modifier = Modifier) {
    AdminPageLayout(title = title, modifier = modifier) {
        adminDataCard(title, listOf(body))
    }
}

@Composable
private fun AdminFinanceSummaryScreen(container: AppContainer, route: AdminRoute, modifier: Modifier = Modifier) {
    // Any route other than FIN_TREASURER, including FIN_ACCOUNTING, gets the title "Accounting".
    val title = if (route == AdminRoute.FIN_TREASURER) "Treasurer" else "Accounting"
    // A null value means the totals have not loaded yet or the request failed. Both cases look the
    // same in the layout.
    var stats by remember { mutableStateOf<Triple<Double, Double, Double>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Keyed on Unit, so the fetch runs once each time this screen enters composition and not on
    // every recomposition.
    LaunchedEffect(Unit) {
        try {
            val live = unwrapApi(container.api.service.adminDashboard())
            stats = Triple(live.stats.totalIncome, live.stats.totalExpense, live.stats.netIncome)
        } catch (e: Throwable) {
            // On failure stats stays null. The error text is shown and the loading placeholder
            // below it stays visible.
            error = parseApiError(e)
        }
    }
    AdminPageLayout(title = title, modifier = modifier) {
        adminError(error)
        // Destructures the Triple in the order it was built: total income, total expense, net
        // income.
        stats?.let { (income, expense, net) ->
            adminDataCard("Income & Expenditure Summary", listOf("Total Income: ${formatSzl(income)}", "Total Expenditure: ${formatSzl(expense)}", "Net: ${formatSzl(net)}"))
        } ?: adminLoading()
    }
}
