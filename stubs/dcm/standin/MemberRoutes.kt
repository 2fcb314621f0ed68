// Stand-in for the church API's member portal calls that the portal makes on opening: session,
// notifications (list, mark all read), radio status (member and public), commitment, pledges and
// programme. Not the real server: the data below lives in memory, seeded for the two seeded
// members (personId 101 Thandi, 102 Sipho) by reset(); member records, tithes and announcements
// are the shared lists of SyncRoutes.kt.
package dcm.standin

import java.time.LocalDate

/** The member portal's stored data; later calls read and change the same lists. */
object MemberStore {
    /** Portal notifications: personId, id, sourceId, type, title, body, createdAt, isRead. */
    val notifications = mutableListOf<MutableMap<String, Any?>>()
    /** Pledges: personId, id, committeeName, date, amountPledged, amountRemaining. */
    val pledges = mutableListOf<MutableMap<String, Any?>>()
    /** Committee posts: personId, committeeName, designation, startYear, endYear. */
    val positions = mutableListOf<MutableMap<String, Any?>>()
    /** Service programme: id, programDate, activity, prayerLeader, mc, standby. */
    val programmes = mutableListOf<MutableMap<String, Any?>>()
    /** The broadcast on air (broadcast_id, title), or null when nothing is live. */
    var liveBroadcast: MutableMap<String, Any?>? = null

    fun seed() {
        listOf(notifications, pledges, positions, programmes).forEach { it.clear() }
        liveBroadcast = null
        val today = LocalDate.now()
        for (personId in listOf("101", "102")) {
            notifications += mutableMapOf("personId" to personId, "id" to "announcement-1", "sourceId" to 1, "type" to "announcement", "title" to "Youth camp registration", "body" to "Registration closes soon.", "createdAt" to "${today.minusDays(1)} 09:00:00", "isRead" to false)
            notifications += mutableMapOf("personId" to personId, "id" to "announcement-2", "sourceId" to 2, "type" to "announcement", "title" to "Harvest thanksgiving service", "body" to null, "createdAt" to "${today.minusDays(5)} 10:30:00", "isRead" to true)
        }
        pledges += mutableMapOf("personId" to "101", "id" to 1, "committeeName" to "Building Committee", "date" to today.minusMonths(2).toString(), "amountPledged" to 2000.0, "amountRemaining" to 1200.0)
        positions += mutableMapOf("personId" to "101", "committeeName" to "Youth Committee", "designation" to "Secretary", "startYear" to today.year, "endYear" to today.year + 2)
        programmes += mutableMapOf("id" to 1, "programDate" to today.plusDays((7 - today.dayOfWeek.value).toLong()).toString(), "activity" to "Sunday service", "prayerLeader" to "Thandi Dlamini", "mc" to "Sipho Nkosi", "standby" to "Church Secretary")
    }
}

internal fun StandInServer.memberRoutes() {
    resetHooks += { MemberStore.seed() }
    route("GET", "api/mobile/member/session.php") { req ->
        val member = req.member()
        val profile = members.firstOrNull { it["personId"] == member.personId }.orEmpty()
        mapOf(
            "personId" to member.personId, "memberAreaId" to 1, "username" to member.username,
            "displayName" to member.displayName, "email" to member.email, "cell" to profile["cell"],
            "gender" to profile["gender"], "photoUrl" to profile["photoUrl"], "lastLoginAt" to null, "csrf" to csrfFor(member),
        )
    }
    route("GET", "api/mobile/member/notifications.php") { req ->
        val items = MemberStore.notifications.filter { it["personId"] == req.member().personId }
            .sortedByDescending { it["createdAt"].toString() }
            .map { it - "personId" }
        val unreadMessages = items.count { it["isRead"] == false && it["type"] == "message" }
        val unreadAlerts = items.count { it["isRead"] == false && it["type"] != "message" }
        mapOf("unreadMessages" to unreadMessages, "unreadAlerts" to unreadAlerts, "totalUnread" to unreadMessages + unreadAlerts, "items" to items)
    }
    route("POST", "api/mobile/member/notifications.php") { req ->
        val personId = req.member().personId
        val mine = MemberStore.notifications.filter { it["personId"] == personId }
        if (req.body["mark_all"] == true) mine.forEach { it["isRead"] = true }
        mapOf("marked" to mine.size)
    }
    for (path in listOf("api/mobile/member/radio.php", "api/mobile/public/radio.php")) {
        route("GET", path) { req ->
            if (path.contains("/member/")) req.member()
            when (req.q("action")) {
                "status" -> mapOf("is_live" to (MemberStore.liveBroadcast != null), "broadcast" to MemberStore.liveBroadcast)
                "past_broadcasts" -> pastBroadcasts(req, guest = path.contains("/public/"))
                "audio" -> radioAudio(req, guest = path.contains("/public/"))
                else -> throw StandInError("Requested service was not found.", "not_found", 404)
            }
        }
    }
    route("GET", "api/mobile/member/commitment.php") { req ->
        val personId = req.member().personId
        val tithes = finances.filter { it["type"] == "tithe" && it["personId"] == personId }.sortedBy { it["date"].toString() }
        val pledges = MemberStore.pledges.filter { it["personId"] == personId }.map { it - "personId" }
        mapOf(
            "committeePositions" to MemberStore.positions.filter { it["personId"] == personId }.map { it - "personId" },
            "lastTithe" to tithes.lastOrNull()?.let { mapOf("date" to it["date"], "amount" to it["amount"]) },
            "totalTitheAmount" to tithes.sumOf { (it["amount"] as Number).toDouble() },
            "titheHistory" to tithes.groupBy { it["date"].toString().take(7) }.map { (period, rows) -> mapOf("period" to period, "amount" to rows.sumOf { (it["amount"] as Number).toDouble() }) },
            "recentTithes" to tithes.takeLast(5).reversed().map { mapOf("date" to it["date"], "amount" to it["amount"]) },
            "pledges" to pledges,
            "totalOutstandingPledges" to pledges.sumOf { it["amountRemaining"] as Double },
        )
    }
    route("GET", "api/mobile/member/pledges.php") { req ->
        val personId = req.member().personId
        mapOf("pledges" to MemberStore.pledges.filter { it["personId"] == personId }.map { it - "personId" })
    }
    route("GET", "api/mobile/member/program.php") { req ->
        req.member()
        mapOf("programs" to MemberStore.programmes.sortedBy { it["programDate"].toString() })
    }
}
