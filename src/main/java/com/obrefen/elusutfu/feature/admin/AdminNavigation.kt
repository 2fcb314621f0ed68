/*
 * Builds the fixed admin menu: eight AdminMenuGroup sections, each pairing an id, title and icon
 * with an ordered list of AdminRoute entries, plus a separate utilityRoutes list kept outside the
 * groups. Callers read the menu through visibleGroups, which returns the groups unchanged for an
 * admin user and otherwise strips every route flagged adminOnly. Together the groups and the
 * utility list hold every AdminRoute except DASHBOARD, each exactly once. The object holds no
 * mutable state, so its members can be read in any order.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.Assessment
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Settings

object AdminNavigation {
    /**
     * Group order and route order here are the order visibleGroups returns them in. Members and
     * Committees both use the Groups icon, so the icon alone does not identify a group; the id
     * does.
     */
    val groups: List<AdminMenuGroup> = listOf(
        AdminMenuGroup(
            id = "members",
            title = "Members",
            icon = Icons.Default.Groups,
            routes = listOf(
                AdminRoute.MEMBERS_VIEW,
                AdminRoute.MEMBERS_ADD,
                AdminRoute.MEMBERS_SEARCH,
                AdminRoute.MEMBERS_DEAD
            )
        ),
        AdminMenuGroup(
            id = "committees",
            title = "Committees",
            icon = Icons.Default.Groups,
            routes = listOf(
                AdminRoute.COMMITTEE_ADD,
                AdminRoute.COMMITTEE_MANAGE,
                AdminRoute.COMMITTEE_MEMBER_ADD,
                AdminRoute.COMMITTEE_MEMBERS_VIEW,
                AdminRoute.COMMITTEE_TERMS
            )
        ),
        AdminMenuGroup(
            id = "admin",
            title = "Admin",
            icon = Icons.Default.Settings,
            routes = listOf(
                AdminRoute.ADMIN_FISCAL_YEAR,
                AdminRoute.ADMIN_CHURCH_NAME,
                AdminRoute.ADMIN_RAFFLES,
                AdminRoute.ADMIN_APPROVE_USERS,
                AdminRoute.ADMIN_BACKUP
            )
        ),
        AdminMenuGroup(
            id = "finances",
            title = "Finances",
            icon = Icons.Default.AccountBalance,
            routes = listOf(
                AdminRoute.FIN_TITHES_CAPTURE,
                AdminRoute.FIN_TITHES_VIEW,
                AdminRoute.FIN_OFFERINGS_CAPTURE,
                AdminRoute.FIN_OFFERINGS_VIEW,
                AdminRoute.FIN_EXPENSES,
                AdminRoute.FIN_EXPENSES_VIEW,
                AdminRoute.FIN_PLEDGES,
                AdminRoute.FIN_PLEDGES_OWED,
                AdminRoute.FIN_BUDGET,
                AdminRoute.FIN_ACCOUNTING,
                AdminRoute.FIN_TREASURER,
                AdminRoute.FIN_IE_REPORT,
                AdminRoute.FIN_BUDGET_REPORT
            )
        ),
        AdminMenuGroup(
            id = "payslip",
            title = "Pay Slip",
            icon = Icons.Default.CreditCard,
            routes = listOf(
                AdminRoute.PAYSLIP_CREATE,
                AdminRoute.PAYSLIP_VIEW
            )
        ),
        AdminMenuGroup(
            id = "secretary",
            title = "Secretary",
            icon = Icons.Default.Campaign,
            routes = listOf(
                AdminRoute.SEC_MINUTES_ADD,
                AdminRoute.SEC_MINUTES_VIEW,
                AdminRoute.SEC_ANNOUNCE_ADD,
                AdminRoute.SEC_ANNOUNCE_VIEW,
                AdminRoute.SEC_PROGRAM_ADD,
                AdminRoute.SEC_PROGRAM_VIEW
            )
        ),
        AdminMenuGroup(
            id = "sunday_school",
            title = "Sunday School",
            icon = Icons.AutoMirrored.Filled.MenuBook,
            routes = listOf(
                AdminRoute.SS_CHILD_ADD,
                AdminRoute.SS_CHILD_VIEW,
                AdminRoute.SS_CHILD_SEARCH
            )
        ),
        AdminMenuGroup(
            id = "reports",
            title = "Reports",
            icon = Icons.Default.Assessment,
            routes = listOf(
                AdminRoute.REPORT_IE,
                AdminRoute.REPORT_BUDGET
            )
        )
    )

    /**
     * These sit outside groups, so visibleGroups neither returns nor filters them; neither route
     * is adminOnly.
     */
    val utilityRoutes: List<AdminRoute> = listOf(
        AdminRoute.USER_ACTIVITY_LOG,
        AdminRoute.USER_CHANGE_PASSWORD
    )

    /**
     * Filters per route, never per group, so a group whose routes were all adminOnly would still
     * be returned with an empty list.
     */
    fun visibleGroups(isAdminUser: Boolean): List<AdminMenuGroup> {
        return if (isAdminUser) {
            // Admin users get the shared list itself, not a copy.
            groups
        } else {
            // copy builds new groups with only routes replaced, leaving the stored groups
            // untouched; for example the admin group drops from five routes to three (Fiscal Year,
            // Church Name, Raffles), while the other seven keep all their routes.
            groups.map { group ->
                group.copy(routes = group.routes.filter { route -> !route.adminOnly })
            }
        }
    }
}
