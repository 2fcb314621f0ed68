/*
 * Enumerates every admin screen as a constant carrying its display title, an optional server page
 * name and an adminOnly flag that defaults to false. AdminNavigation arranges these constants into
 * menu groups and filters on adminOnly for non-admin users. Neither titles nor page names are
 * unique across constants, so only the constant itself identifies a route.
 */
package com.obrefen.elusutfu.feature.admin

enum class AdminRoute(
    val title: String,
    val webPage: String?,
    val adminOnly: Boolean = false
) {
    /**
     * The only entry with a null webPage, and the only one absent from AdminNavigation's groups
     * and utility list, so code turning a route into a page must handle null.
     */
    DASHBOARD("Dashboard", null),
    MEMBERS_VIEW("View All Members", "manage_person.php"),
    MEMBERS_ADD("Add Member", "member.php"),
    MEMBERS_SEARCH("Search Member", "m_search.php"),
    MEMBERS_DEAD("Dead Members", "member_dead.php"),
    COMMITTEE_ADD("Add New Committee", "committee.php"),
    COMMITTEE_MANAGE("Manage Committees", "manage_committee.php"),
    COMMITTEE_MEMBER_ADD("Add Committee Member", "AddCmember.php"),
    COMMITTEE_MEMBERS_VIEW("View Committee Members", "manage_ct_members.php"),
    COMMITTEE_TERMS("Manage Term Periods", "manage_term_periods.php"),
    ADMIN_FISCAL_YEAR("Fiscal Year", "fyear.php"),
    ADMIN_CHURCH_NAME("Church Name", "cname.php"),
    ADMIN_RAFFLES("Raffles", "raffles.php"),
    /**
     * This entry and ADMIN_BACKUP are the only ones setting adminOnly, so they are the only routes
     * visibleGroups removes for non-admin users.
     */
    ADMIN_APPROVE_USERS("Approve Users", "approve_users.php", adminOnly = true),
    ADMIN_BACKUP("Backup data", "backup.php", adminOnly = true),
    FIN_TITHES_CAPTURE("Capture Tithes", "tithes.php"),
    FIN_TITHES_VIEW("View Tithes", "manage_tithes.php"),
    FIN_OFFERINGS_CAPTURE("Capture Offerings", "offering.php"),
    FIN_OFFERINGS_VIEW("View Offerings", "manage_offering.php"),
    FIN_EXPENSES("Manage Expenses", "expense.php"),
    FIN_EXPENSES_VIEW("View Expenses", "manage_expense.php"),
    FIN_PLEDGES("Manage Pledges", "pledges.php"),
    FIN_PLEDGES_OWED("Owed Pledges", "owed_pledges.php"),
    FIN_BUDGET("Budget", "budget.php"),
    FIN_ACCOUNTING("Accounting", "income_exp_acc.php"),
    FIN_TREASURER("Treasurer", "acc.php"),
    /**
     * Shares rep_income.php with REPORT_IE, as FIN_BUDGET_REPORT shares rep_budget.php with
     * REPORT_BUDGET, so a page name does not map back to a single constant.
     */
    FIN_IE_REPORT("IE Report", "rep_income.php"),
    FIN_BUDGET_REPORT("Budget Report", "rep_budget.php"),
    PAYSLIP_CREATE("Create New", "new_slip.php"),
    PAYSLIP_VIEW("View Payslips", "payslips.php"),
    SEC_MINUTES_ADD("Add New Minutes", "minutes.php"),
    SEC_MINUTES_VIEW("View Minutes", "manage_minutes.php"),
    SEC_ANNOUNCE_ADD("Add Announcements", "announcements.php"),
    SEC_ANNOUNCE_VIEW("View Announcements", "manage_announce.php"),
    SEC_PROGRAM_ADD("Add Programme Schedule", "programme_schedule.php"),
    SEC_PROGRAM_VIEW("View Programmes", "manage_programme.php"),
    SS_CHILD_ADD("Add New Child", "children.php"),
    SS_CHILD_VIEW("View Children", "manage_child.php"),
    SS_CHILD_SEARCH("Search Child", "child_search.php"),
    REPORT_IE("IE Report", "rep_income.php"),
    REPORT_BUDGET("Budget", "rep_budget.php"),
    USER_ACTIVITY_LOG("Activity Log", "logs.php"),
    /**
     * The only page with a parent-directory prefix; resolved against the same base as the other
     * pages, it points one directory higher.
     */
    USER_CHANGE_PASSWORD("Change Password", "../changepassword.php")
}
