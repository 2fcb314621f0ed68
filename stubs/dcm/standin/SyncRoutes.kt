// Stand-in for the church API's calls the offline sync makes: the admin dashboard, adding a finance
// line, the member's profile and the member announcements. Not the real server: finance lines,
// budget lines, member records and announcements live in the lists below, which other stand-in
// files add to; the dashboard's figures are summed from them on each call.
package dcm.standin

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

/** Finance lines: type (tithe, offering or expense), personId, amount, date, committeeId, description. */
val finances = mutableListOf<MutableMap<String, Any?>>()

/** Budget lines: budgetName, amount, periodCode. */
val budgets = mutableListOf<MutableMap<String, Any?>>()

/** Member records, keyed as the members list sends them (personId, title, names, surname, ...). */
val members = mutableListOf<MutableMap<String, Any?>>()

/** Announcements: announcement, dueDate (yyyy-MM-dd), end, venue, committeeId, committeeName. */
val announcements = mutableListOf<MutableMap<String, Any?>>()

/** The fiscal period the dashboard reports on. */
val fiscalPeriod = mutableMapOf("code" to "FY2025", "start" to "2025-01-01", "end" to "2025-12-31")

internal fun StandInServer.syncRoutes() {
    resetHooks += { seedSyncData() }
    route("GET", "api/mobile/admin/dashboard.php") { req ->
        val account = req.admin()
        fun total(vararg types: String) = finances.filter { it["type"] in types }.sumOf { (it["amount"] as Number).toDouble() }
        val income = total("tithe", "offering")
        val expense = total("expense")
        val budgetTotal = budgets.sumOf { (it["amount"] as Number).toDouble() }
        mapOf(
            "churchName" to branding["churchName"],
            "fiscalPeriod" to fiscalPeriod,
            "stats" to mapOf(
                "totalIncome" to income, "totalExpense" to expense, "netIncome" to income - expense,
                "budgetTotal" to budgetTotal, "budgetSpent" to expense, "budgetRemaining" to budgetTotal - expense,
                "totalMembers" to members.size,
            ),
            "upcomingAnnouncements" to announcementList().filter { (it["daysRemaining"] as Long) >= 0 }.take(5),
            "admin" to mapOf("username" to account.username, "displayName" to account.displayName, "isAdmin" to account.isAdmin),
            "syncedAt" to LocalDateTime.now().withNano(0).toString(),
        )
    }
    route("POST", "api/mobile/admin/finances.php") { req ->
        req.admin()
        val type = req.need("type")
        if (type !in listOf("tithe", "offering", "expense")) throw StandInError("Unknown finance type $type.", "validation")
        val amount = req.num("amount")?.takeIf { it > 0 } ?: throw StandInError("amount must be more than 0.", "validation")
        val line = mutableMapOf<String, Any?>(
            "id" to newId(), "type" to type, "personId" to req.str("personId"), "amount" to amount,
            "date" to req.need("date"), "committeeId" to req.str("committeeId"), "description" to req.str("description"),
        )
        finances += line
        logActivity(req, "Added $type ${line["description"] ?: memberName(line["personId"])}")
        mapOf("id" to line["id"], "message" to "Saved.")
    }
    route("GET", "api/mobile/member/profile.php") { req ->
        val account = req.member()
        val record = members.firstOrNull { it["personId"] == account.personId }
            ?: throw StandInError("No member record for ${account.username}.", "not_found", 404)
        record + mapOf("username" to account.username, "memberAreaId" to 1, "photoUrl" to null, "csrf" to csrfFor(account))
    }
    route("GET", "api/mobile/member/announcements.php") { req ->
        req.member()
        mapOf("announcements" to announcementList())
    }
}

/** Announcements soonest first, each with its days remaining counted from today. */
internal fun announcementList(): List<Map<String, Any?>> = announcements
    .map { it + ("daysRemaining" to ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(it["dueDate"].toString()))) }
    .sortedBy { it["dueDate"].toString() }

private fun StandInServer.seedSyncData() {
    finances.clear(); budgets.clear(); members.clear(); announcements.clear()
    fiscalPeriod.clear(); fiscalPeriod.putAll(mapOf("code" to "FY2025", "start" to "2025-01-01", "end" to "2025-12-31"))
    fun finance(type: String, personId: String?, amount: Double, description: String?) {
        finances += mutableMapOf("id" to newId(), "type" to type, "personId" to personId, "amount" to amount,
            "date" to "2025-03-02", "committeeId" to "DCON", "description" to description)
    }
    finance("tithe", "101", 1500.0, null)
    finance("tithe", "102", 1000.0, null)
    finance("offering", null, 500.0, "Sunday offering")
    finance("expense", null, 800.0, "Electricity")
    budgets += mutableMapOf("id" to newId(), "budgetName" to "Utilities", "amount" to 6000.0, "periodCode" to "FY2025")
    budgets += mutableMapOf("id" to newId(), "budgetName" to "Outreach", "amount" to 4000.0, "periodCode" to "FY2025")
    fun member(personId: String, title: String, names: String, surname: String, gender: String, cell: String) {
        members += mutableMapOf(
            "personId" to personId, "title" to title, "names" to names, "surname" to surname,
            "displayName" to "$names $surname", "natId" to "90010${personId}00", "joinDate" to "2019-06-01",
            "resAddress" to "12 Hill Road, Mbabane", "workAddress" to null, "cell" to cell,
            "email" to "${names.lowercase()}@grace.example", "gender" to gender, "maritalStatus" to "Married",
            "children" to "2", "role" to "Member", "saved" to "Yes", "baptized" to "Yes",
            "memberFrequency" to "Full Time", "churchName" to null, "pastorName" to null,
        )
    }
    member("101", "Mrs", "Thandi", "Dlamini", "Female", "+268 7600 1101")
    member("102", "Mr", "Sipho", "Nkosi", "Male", "+268 7600 1102")
    val today = LocalDate.now()
    fun announce(text: String, inDays: Long, venue: String, committee: String) {
        announcements += mutableMapOf("id" to newId(), "announcement" to text, "dueDate" to today.plusDays(inDays).toString(),
            "end" to "12:00", "venue" to venue, "committeeId" to "DCON", "committeeName" to committee)
    }
    announce("Choir practice", 3, "Main hall", "Music")
    announce("Youth camp registration", 10, "Church office", "Youth")
    announce("Harvest thanksgiving", -5, "Main sanctuary", "Deacons")
}
