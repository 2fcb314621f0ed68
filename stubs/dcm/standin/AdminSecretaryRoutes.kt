// Stand-in for the church API's admin calls of the secretary, Sunday school, church settings,
// raffle, user and password jobs: announcements.php and raffles.php, their actions.php writes and
// their portal.php modules (minutes, programmes, children, church, fiscal years, activity log).
// Not the real server: the records live in memory and reset() re-seeds them; announcements and
// programmes are the shared lists members read, the church details are the branding. Each admin
// write is recorded in the activity log: actions.php's by its dispatcher (AdminRoutes.kt), the
// others where they are routed.
package dcm.standin

import java.time.LocalDate
import java.time.LocalDateTime

/** The secretary's and Sunday school's records, the users awaiting approval and the activity log. */
object SecretaryStore {
    /** Minutes: id, committeeId, committeeName, date, fileName. */
    val minutes = mutableListOf<MutableMap<String, Any?>>()
    /** Sunday school children: id, surname, name, gender, dateOfBirth. */
    val children = mutableListOf<MutableMap<String, Any?>>()
    /** Portal sign-ups not yet approved: username, displayName, email, password. */
    val pendingUsers = mutableListOf<MutableMap<String, Any?>>()
    /** What admins did: trackTime, subject (who), detail. */
    val activityLog = mutableListOf<Map<String, Any?>>()

    fun seed() {
        listOf(minutes, children, pendingUsers).forEach { it.clear() }
        activityLog.clear()
        minutes += mutableMapOf("id" to 1, "committeeId" to "DCON", "committeeName" to "Deacons", "date" to "2025-02-23", "fileName" to "deacons-feb.pdf")
        children += mutableMapOf("id" to 1, "surname" to "Dlamini", "name" to "Lwazi", "gender" to "Male", "dateOfBirth" to "2016-04-12")
        children += mutableMapOf("id" to 2, "surname" to "Nkosi", "name" to "Ayanda", "gender" to "Female", "dateOfBirth" to "2018-09-30")
        pendingUsers += mutableMapOf("username" to "lindiwe", "displayName" to "Lindiwe Mamba", "email" to "lindiwe@grace.example", "password" to "lindiwe123")
    }
}

/** Records [detail] under the signed-in admin's name; other admin routes may record theirs too. */
internal fun logActivity(req: Req, detail: String) {
    SecretaryStore.activityLog += mapOf("trackTime" to LocalDateTime.now().withNano(0).toString().replace('T', ' '), "subject" to req.admin().displayName, "detail" to detail)
}

/** The record of [list] whose id the request names. */
private fun Req.record(list: MutableList<MutableMap<String, Any?>>): MutableMap<String, Any?> =
    need("id").let { id -> list.firstOrNull { it["id"].toString() == id } ?: throw StandInError("No record $id.", "not_found", 404) }

private fun Req.date(name: String): String = need(name).also {
    runCatching { LocalDate.parse(it) }.getOrElse { _ -> throw StandInError("$name must be a date (YYYY-MM-DD).", "validation") }
}

/** The store keeps the member side's status words; the admin API names them as the admin screen reads them. */
private val adminRaffleStatus = mapOf("active" to "on_sale", "closed" to "sold_out_pending_draw")

internal fun StandInServer.adminSecretaryRoutes() {
    resetHooks += { SecretaryStore.seed() }
    // Minutes
    portalModules["minutes"] = { mapOf("items" to SecretaryStore.minutes.sortedByDescending { it["date"].toString() }, "canManageFullAccess" to true) }
    adminActions["add_minutes"] = { req ->
        val committeeId = req.need("committeeId")
        val record = mutableMapOf<String, Any?>("id" to newId(), "committeeId" to committeeId, "committeeName" to AdminData.committees[committeeId], "date" to req.date("date"), "fileName" to req.need("fileName"))
        SecretaryStore.minutes += record
        mapOf("message" to "Minutes added.")
    }
    adminActions["delete_minutes"] = { req ->
        val record = req.record(SecretaryStore.minutes)
        SecretaryStore.minutes -= record
        mapOf("message" to "Minutes deleted.")
    }
    // Announcements (the members' list)
    route("GET", "api/mobile/admin/announcements.php") { req ->
        req.admin()
        mapOf("announcements" to announcementList(), "canManageFullAccess" to true)
    }
    route("POST", "api/mobile/admin/announcements.php") { req ->
        val committeeId = req.need("committeeId")
        val record = mutableMapOf<String, Any?>("id" to newId(), "announcement" to req.need("announcement"), "dueDate" to req.date("dueDate"), "end" to null, "venue" to req.str("venue"), "committeeId" to committeeId, "committeeName" to AdminData.committees[committeeId])
        announcements += record
        logActivity(req, "Added announcement ${record["announcement"]}")
        mapOf("id" to record["id"], "message" to "Announcement saved.")
    }
    adminActions["update_announcement"] = { req ->
        val record = req.record(announcements)
        record.putAll(mapOf("announcement" to req.need("announcement"), "dueDate" to req.date("dueDate"), "venue" to req.str("venue")))
        mapOf("message" to "Announcement updated.")
    }
    adminActions["delete_announcement"] = { req ->
        val record = req.record(announcements)
        announcements -= record
        mapOf("message" to "Announcement deleted.")
    }
    // Programmes (the members' programme)
    portalModules["programmes"] = { mapOf("items" to MemberStore.programmes.sortedBy { it["programDate"].toString() }, "canManageFullAccess" to true) }
    adminActions["add_programme"] = { req ->
        val record = mutableMapOf<String, Any?>("id" to newId(), "programDate" to req.date("programDate"), "activity" to req.need("activity"), "prayerLeader" to req.str("prayerLeader"), "mc" to req.str("mc"), "standby" to req.str("standby"))
        MemberStore.programmes += record
        mapOf("message" to "Programme added.")
    }
    adminActions["update_programme"] = { req ->
        val record = req.record(MemberStore.programmes)
        record.putAll(mapOf("programDate" to req.date("programDate"), "activity" to req.need("activity")))
        mapOf("message" to "Programme updated.")
    }
    adminActions["delete_programme"] = { req ->
        val record = req.record(MemberStore.programmes)
        MemberStore.programmes -= record
        mapOf("message" to "Programme deleted.")
    }
    // Sunday school
    portalModules["children"] = { mapOf("items" to SecretaryStore.children.sortedBy { "${it["surname"]} ${it["name"]}" }, "canManageFullAccess" to true) }
    fun childFields(req: Req) = mapOf("surname" to req.need("surname"), "name" to req.need("name"), "gender" to req.need("gender"), "dateOfBirth" to req.date("dateOfBirth"))
    adminActions["add_child"] = { req ->
        val record = (mapOf<String, Any?>("id" to newId()) + childFields(req)).toMutableMap()
        SecretaryStore.children += record
        mapOf("message" to "Child added.")
    }
    adminActions["update_child"] = { req ->
        val record = req.record(SecretaryStore.children)
        record.putAll(childFields(req))
        mapOf("message" to "Child updated.")
    }
    adminActions["delete_child"] = { req ->
        val record = req.record(SecretaryStore.children)
        SecretaryStore.children -= record
        mapOf("message" to "Child deleted.")
    }
    // Church details and fiscal years
    val churchKeys = listOf("churchName", "address", "email", "contact", "city", "inkhundla", "region")
    portalModules["church"] = { branding.filterKeys { it in churchKeys } }
    adminActions["update_church"] = { req ->
        req.need("churchName")
        churchKeys.forEach { branding[it] = req.str(it) }
        mapOf("message" to "Church details saved.")
    }
    portalModules["fiscal_years"] = { mapOf("items" to listOf(mapOf("periodCode" to fiscalPeriod["code"], "yearStart" to fiscalPeriod["start"], "yearEnd" to fiscalPeriod["end"]))) }
    // Raffles
    route("GET", "api/mobile/admin/raffles.php") { req ->
        req.admin()
        mapOf("raffles" to RaffleStore.raffles.map { r ->
            r + mapOf("status" to (adminRaffleStatus[r["status"]] ?: r["status"]), "soldCount" to RaffleStore.soldCount(r["id"]), "remainingCount" to RaffleStore.remainingCount(r))
        })
    }
    route("POST", "api/mobile/admin/raffles.php") { req ->
        req.admin()
        val raffle = RaffleStore.raffles.firstOrNull { it["id"].toString() == req.need("raffle_id") } ?: throw StandInError("No such raffle.", "not_found", 404)
        when (val action = req.need("action")) {
            "pause_sales", "resume_sales" -> raffle["isSalesPaused"] = action == "pause_sales"
            "close_sales" -> raffle["status"] = "closed"
            "mark_draw_ready" -> raffle["status"] = "draw_ready"
            "cancel_raffle" -> raffle["status"] = "cancelled"
            "execute_draw" -> {
                if (raffle["status"] != "draw_ready") throw StandInError("Mark the raffle draw-ready first.", "validation")
                val entries = RaffleStore.tickets.filter { it["raffleId"] == raffle["id"] }
                val winner = entries.randomOrNull()
                entries.forEach { it["ticketStatus"] = if (it === winner) "won" else "lost" }
                raffle["status"] = "drawn"
            }
            else -> throw StandInError("Unknown raffle action $action.", "validation")
        }
        logActivity(req, "Raffle ${raffle["title"]}: ${req.need("action")}")
        mapOf("message" to "${raffle["title"]}: ${req.need("action").replace('_', ' ')} done.")
    }
    adminActions["create_raffle"] = { req ->
        val total = req.num("totalTickets")?.toInt()?.takeIf { it > 0 } ?: throw StandInError("totalTickets must be more than 0.", "validation")
        RaffleStore.raffles += mutableMapOf(
            "id" to newId(), "title" to req.need("title"), "description" to req.str("description"), "prizeDetails" to req.str("prizeDetails"),
            "status" to "active", "ticketPrice" to (req.num("ticketPrice") ?: 0.0), "totalTickets" to total,
            "maxTicketsPerMember" to (req.num("maxTicketsPerMember")?.toInt() ?: 1), "isSalesPaused" to false,
            "salesStartAt" to req.str("salesStartAt"), "salesEndAt" to req.str("salesEndAt"), "drawTriggerMode" to "manual_admin",
        )
        mapOf("message" to "Raffle created.")
    }
    // Users and password
    adminActions["approve_users"] = { req ->
        if (!req.admin().isAdmin) throw StandInError("Only an administrator approves users.", "forbidden", 403)
        val names = (req.body["usernames"] as? List<*>).orEmpty().map { it.toString() }
        val approved = SecretaryStore.pendingUsers.filter { it["username"] in names }
        approved.forEach { u ->
            accounts += Account(u["username"].toString(), u["password"].toString(), "admin", u["displayName"].toString(), userId = newId().toString(), email = u["email"].toString())
        }
        SecretaryStore.pendingUsers -= approved.toSet()
        mapOf("approved" to approved.size, "message" to "${approved.size} user(s) approved.")
    }
    adminActions["change_password"] = { req ->
        val account = req.admin()
        val new = req.need("newPassword")
        if (req.str("oldPassword") != account.password) throw StandInError("The current password is not correct.", "validation")
        if (new != req.str("confirmPassword")) throw StandInError("The new password and its confirmation do not match.", "validation")
        if (new.length < 8 || !new.any(Char::isUpperCase) || !new.any(Char::isLowerCase) || !new.any(Char::isDigit) || new.all(Char::isLetterOrDigit)) {
            throw StandInError("Password must be 8+ characters with upper, lower, number and special character.", "validation")
        }
        account.password = new
        tokens.values.removeIf { it == account }
        mapOf("message" to "Password changed. Log in again.", "requiresLogout" to true)
    }
    // Activity log: each admin's actions, latest first
    portalModules["activity_logs"] = {
        mapOf("groups" to SecretaryStore.activityLog.reversed().groupBy { it["subject"] }.map { (subject, entries) -> mapOf("subject" to subject, "entries" to entries) })
    }
}
