// Stand-in for the church API's member calls beyond the portal's opening ones: Bible chapters
// (member and public, from the few chapters in bible.json beside this file), past radio broadcasts
// and their audio files (served under the church's base URL), member raffles (list, reserve,
// history, on the shared RaffleStore) and MoMo giving. Not the real servers: MoMo is a billing
// service, so every payment request stays pending/unpaid until a test's own call to
// MomoStore.markPaid marks it paid.
package dcm.standin

import java.io.File
import java.time.LocalDate
import java.util.UUID

/** Past radio broadcasts and what the app's player fetched. */
object RadioStore {
    /** broadcast_id, title, broadcast_type (public or members), broadcaster_name, date/time/duration_formatted, views, mp3 (a path under the church's base URL, or null: no recording). */
    val broadcasts = mutableListOf<MutableMap<String, Any?>>()

    /** Paths of the audio files the app fetched, in order: what it handed its player. */
    val audioFetches = mutableListOf<String>()

    /** The audio files the church serves; fixed, so their routes are registered once. */
    val audioFiles = listOf("uploads/radio/sunday-sermon.mp3", "uploads/radio/prayer-night.mp3", "uploads/radio/live.mp3")

    fun seed() {
        broadcasts.clear(); audioFetches.clear()
        fun broadcast(id: Int, title: String, type: String, daysAgo: Long, duration: String, mp3: String?) {
            broadcasts += mutableMapOf(
                "broadcast_id" to id, "title" to title, "broadcast_type" to type, "broadcaster_name" to "Pastor Mabuza",
                "date_formatted" to LocalDate.now().minusDays(daysAgo).toString(), "time_formatted" to "09:00",
                "duration_formatted" to duration, "views" to 12, "mp3" to mp3,
            )
        }
        broadcast(3, "Sunday sermon: The Word made flesh", "public", 2, "58:10", audioFiles[0])
        broadcast(2, "Prayer night", "members", 5, "41:05", audioFiles[1])
        broadcast(1, "Choir rehearsal", "public", 9, "30:00", null)
    }
}

/** MoMo payment requests: referenceId, personId, amount, phone, items, status (pending or paid). */
object MomoStore {
    val requests = mutableListOf<MutableMap<String, Any?>>()

    /** The payer approved it on their phone: the request is paid and its items become finance lines. */
    fun markPaid(referenceId: String) = synchronized(StandInServer) {
        val request = requests.first { it["referenceId"] == referenceId }
        request["status"] = "paid"
        @Suppress("UNCHECKED_CAST")
        for (item in request["items"] as List<Map<String, Any?>>) {
            finances += mutableMapOf(
                "id" to StandInServer.newId(), "type" to item["type"], "personId" to request["personId"],
                "amount" to (item["amount"] as Number).toDouble(), "date" to LocalDate.now().toString(),
                "committeeId" to "DCON", "description" to "MoMo $referenceId",
            )
        }
    }
}

/** Raffle reservations already answered, by idempotency key, so a repeated request isn't reserved twice. */
private val reservations = HashMap<String, Map<String, Any?>>()

/** The chapters bible.json holds: translation id -> name and books -> chapter -> verse texts. */
@Suppress("UNCHECKED_CAST")
private val bible: Map<String, Map<String, Any?>> by lazy {
    StandInServer.gson.fromJson(File("stubs/dcm/standin/bible.json").readText(), Map::class.java) as Map<String, Map<String, Any?>>
}

internal fun StandInServer.memberExtraRoutes() {
    resetHooks += { RadioStore.seed(); MomoStore.requests.clear(); reservations.clear() }
    for (path in listOf("api/mobile/member/bible.php", "api/mobile/public/bible.php")) {
        route("GET", path) { req ->
            if (path.contains("/member/")) req.member()
            val translation = req.str("translation") ?: "kjv"
            val version = bible[translation] ?: throw StandInError("Unknown translation $translation.", "not_found", 404)
            val book = req.need("book")
            val chapter = req.need("chapter")
            @Suppress("UNCHECKED_CAST")
            val verses = ((version["books"] as Map<String, Map<String, List<String>>>)[book])?.get(chapter)
                ?: throw StandInError("$book $chapter is not available in this Bible.", "not_found", 404)
            mapOf(
                "reference" to "$book $chapter", "translationName" to version["name"],
                "verses" to verses.mapIndexed { i, text -> mapOf("verse" to i + 1, "text" to text) },
            )
        }
    }
    for (file in RadioStore.audioFiles) {
        route("GET", file) { RadioStore.audioFetches += file; mapOf("audio" to file) }
    }
    route("GET", "api/mobile/member/raffles.php") { req ->
        val personId = req.member().personId
        mapOf(
            "active" to RaffleStore.raffles.filter { it["status"] == "active" && it["isSalesPaused"] == false }.map {
                mapOf(
                    "id" to it["id"], "title" to it["title"], "description" to it["description"], "prizeDetails" to it["prizeDetails"],
                    "ticketPrice" to it["ticketPrice"], "remainingCount" to RaffleStore.remainingCount(it), "maxTicketsPerMember" to it["maxTicketsPerMember"],
                )
            },
            "history" to RaffleStore.tickets.filter { it["personId"] == personId && it["ticketStatus"] == "won" }.map { ticket ->
                mapOf(
                    "ticketId" to ticket["ticketId"], "ticketNumber" to ticket["ticketNumber"], "ticketStatus" to ticket["ticketStatus"],
                    "raffleId" to ticket["raffleId"], "raffleTitle" to RaffleStore.raffles.firstOrNull { it["id"] == ticket["raffleId"] }?.get("title"),
                )
            },
            "csrf" to "csrf-raffle-$personId",
        )
    }
    route("POST", "api/mobile/member/raffles.php") { req ->
        val personId = req.member().personId
        if (req.str("csrf") != "csrf-raffle-$personId") throw StandInError("Your session has expired. Reload the raffles.", "csrf", 403)
        val key = req.need("idempotency_key")
        reservations[key]?.let { return@route it }
        val raffle = RaffleStore.raffles.firstOrNull { it["id"] == req.num("raffle_id")?.toInt() && it["status"] == "active" }
            ?: throw StandInError("This raffle is not open for tickets.", "not_found", 404)
        if (raffle["isSalesPaused"] == true) throw StandInError("Ticket sales for this raffle are paused.", "validation")
        val quantity = req.num("quantity")?.toInt() ?: 0
        if (quantity < 1) throw StandInError("Choose at least one ticket.", "validation")
        val held = RaffleStore.tickets.count { it["raffleId"] == raffle["id"] && it["personId"] == personId }
        val max = raffle["maxTicketsPerMember"] as Int
        if (held + quantity > max) throw StandInError("You may hold at most $max tickets for this raffle; you have $held.", "limit")
        if (quantity > RaffleStore.remainingCount(raffle)) throw StandInError("Only ${RaffleStore.remainingCount(raffle)} tickets are left.", "limit")
        val numbers = (1..quantity).map {
            val number = "R${raffle["id"]}-%03d".format(RaffleStore.soldCount(raffle["id"]) + 1)
            RaffleStore.tickets += mutableMapOf("ticketId" to newId(), "raffleId" to raffle["id"], "personId" to personId, "ticketNumber" to number, "ticketStatus" to "reserved")
            number
        }
        mapOf("message" to "Reserved ${numbers.joinToString()} for ${raffle["title"]}.", "tickets" to numbers).also { reservations[key] = it }
    }
    route("POST", "api/mobile/member/momo.php") { req ->
        val account = req.member()
        if (req.str("csrfToken") != csrfFor(account)["momo"]) throw StandInError("Your session has expired. Reload the page.", "csrf", 403)
        if (req.q("action") == "status") {
            val request = MomoStore.requests.firstOrNull { it["referenceId"] == req.str("referenceId") && it["personId"] == account.personId }
                ?: throw StandInError("No payment with that reference.", "not_found", 404)
            return@route mapOf("success" to true, "referenceId" to request["referenceId"], "status" to request["status"], "csrfToken" to req.str("csrfToken"))
        }
        val amount = req.num("amount")?.takeIf { it > 0 } ?: throw StandInError("Enter an amount to pay.", "validation")
        val phone = req.need("phone")
        val request = mutableMapOf<String, Any?>(
            "referenceId" to UUID.randomUUID().toString(), "personId" to account.personId, "amount" to amount,
            "phone" to phone, "items" to (req.body["items"] ?: emptyList<Any>()), "status" to "pending",
        )
        MomoStore.requests += request
        mapOf(
            "success" to true, "message" to "Payment request of SZL %.2f sent to %s: approve it on your phone.".format(amount, phone),
            "referenceId" to request["referenceId"], "status" to "pending", "csrfToken" to req.str("csrfToken"),
        )
    }
}

/** Past broadcasts, newest first, paged by limit and offset; guests see only public ones. */
internal fun pastBroadcasts(req: Req, guest: Boolean): Map<String, Any?> {
    val type = if (guest) "public" else req.q("type") ?: "all"
    val matching = RadioStore.broadcasts.filter { type == "all" || it["broadcast_type"] == type }.sortedByDescending { it["broadcast_id"] as Int }
    val offset = req.q("offset")?.toIntOrNull() ?: 0
    val limit = req.q("limit")?.toIntOrNull() ?: 50
    return mapOf("broadcasts" to matching.drop(offset).take(limit).map { it - "mp3" }, "total" to matching.size)
}

/** The audio of a past or live broadcast, as a path under the church's base URL. */
internal fun radioAudio(req: Req, guest: Boolean): Map<String, Any?> {
    val id = req.need("broadcast_id").toInt()
    val live = MemberStore.liveBroadcast?.takeIf { (it["broadcast_id"] as Number).toInt() == id }
    if (live != null) return mapOf("mp3_url" to RadioStore.audioFiles[2], "has_mp3" to true, "title" to live["title"])
    val broadcast = RadioStore.broadcasts.firstOrNull { it["broadcast_id"] == id }
        ?: throw StandInError("Broadcast not found.", "not_found", 404)
    if (guest && broadcast["broadcast_type"] != "public") throw StandInError("This broadcast is for members only.", "forbidden", 403)
    return mapOf("mp3_url" to broadcast["mp3"], "has_mp3" to (broadcast["mp3"] != null), "title" to broadcast["title"])
}
