// Stand-in for the church API's admin portal calls the portal makes on opening: the dashboard
// (totals computed from the stored finance, budget and member records) and the admin form options.
// Not the real server: the records live in memory and reset() re-seeds them.
package dcm.standin

import java.time.LocalDate

/** A tithe, offering or expense; tithes belong to a member, the others to a committee. */
data class FinanceRecord(val id: Int, val type: String, val personId: String?, val committeeId: String?, val amount: Double, val date: String, val description: String?)

data class BudgetLine(val id: Int, val periodCode: String, var budgetName: String, var amount: Double)

data class ChurchMember(val personId: String, val names: String, val surname: String, var living: Boolean = true) {
    val displayName: String get() = "$names $surname"
}

object AdminData {
    const val PERIOD = "FY2025"
    val members = mutableListOf<ChurchMember>()
    val committees = linkedMapOf<String, String>()
    val finances = mutableListOf<FinanceRecord>()
    val budget = mutableListOf<BudgetLine>()
    val announcements = mutableListOf<MutableMap<String, Any?>>()

    fun seed() {
        members.clear(); committees.clear(); finances.clear(); budget.clear(); announcements.clear()
        members += ChurchMember("101", "Thandi", "Dlamini")
        members += ChurchMember("102", "Sipho", "Nkosi")
        members += ChurchMember("103", "Lindiwe", "Mamba")
        committees["DCON"] = "Deacons"
        committees["YTH"] = "Youth"
        finances += FinanceRecord(1, "tithe", "101", null, 500.0, "2025-03-02", null)
        finances += FinanceRecord(2, "tithe", "102", null, 300.0, "2025-03-02", null)
        finances += FinanceRecord(3, "offering", null, "DCON", 200.0, "2025-03-02", "Sunday offering")
        finances += FinanceRecord(4, "expense", null, "YTH", 150.0, "2025-03-05", "Youth camp")
        budget += BudgetLine(1, PERIOD, "Youth ministry", 1000.0)
        budget += BudgetLine(2, PERIOD, "Building upkeep", 2000.0)
        announcements += mutableMapOf(
            "id" to 1, "announcement" to "Church picnic", "dueDate" to LocalDate.now().plusDays(7).toString(),
            "venue" to "Church grounds", "committeeId" to "YTH", "committeeName" to "Youth",
        )
    }

    fun total(type: String) = finances.filter { it.type == type }.sumOf { it.amount }
}

internal fun StandInServer.adminRoutes() {
    resetHooks += { AdminData.seed() }
    route("GET", "api/mobile/admin/dashboard.php") { req ->
        val account = req.admin()
        val income = AdminData.total("tithe") + AdminData.total("offering")
        val expense = AdminData.total("expense")
        val budgetTotal = AdminData.budget.filter { it.periodCode == AdminData.PERIOD }.sumOf { it.amount }
        mapOf(
            "churchName" to branding["churchName"],
            "fiscalPeriod" to mapOf("code" to AdminData.PERIOD),
            "stats" to mapOf(
                "totalIncome" to income, "totalExpense" to expense, "netIncome" to income - expense,
                "budgetTotal" to budgetTotal, "budgetSpent" to expense, "budgetRemaining" to budgetTotal - expense,
                "totalMembers" to AdminData.members.count { it.living },
            ),
            "charts" to null,
            "upcomingAnnouncements" to AdminData.announcements,
            "admin" to mapOf("username" to account.username, "isAdmin" to account.isAdmin),
            "syncedAt" to java.time.Instant.now().toString(),
        )
    }
    route("GET", "api/mobile/admin/actions.php") { req ->
        req.admin()
        if (req.q("resource") != "form_options") throw StandInError("Unknown resource.", "not_found", 404)
        mapOf(
            "livingMembers" to AdminData.members.filter { it.living }.map { mapOf("personId" to it.personId, "displayName" to it.displayName) },
            "committees" to AdminData.committees.map { (id, name) -> mapOf("committeeId" to id, "committeeName" to name) },
            "termPeriods" to listOf(mapOf("termPeriodId" to 1, "label" to "2024 - 2026")),
            "pendingUsers" to emptyList<Any>(),
            "months" to (1..12).map { mapOf("id" to it, "name" to java.time.Month.of(it).name.lowercase().replaceFirstChar(Char::uppercase)) },
        )
    }
}
