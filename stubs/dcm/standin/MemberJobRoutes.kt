// Stand-in for the church API's member calls behind the portal's everyday jobs: the profile update
// (checking the profile csrf it issued and issuing a new one) and member-to-member messages
// (roster with unread counts, a thread after an id, send), each sent message also becoming a
// "message" notification for its recipient. Not the real server: messages live in memory, seeded
// for the two seeded members by reset(); member records are the shared list of SyncRoutes.kt and
// notifications MemberStore's.
package dcm.standin

import java.time.LocalDateTime

/** Messages between members, and the profile csrf token each member holds now. */
object MemberJobStore {
    /** Messages: id, fromId, toId (personIds), subject, body, createdAt, isRead. */
    val messages = mutableListOf<MutableMap<String, Any?>>()
    /** personId -> the profile token last issued; csrfFor hands it out, the update checks it. */
    val profileCsrf = HashMap<String, String>()

    fun seed(server: StandInServer) {
        messages.clear(); profileCsrf.clear()
        val now = LocalDateTime.now().withNano(0)
        send(server, "101", "102", "Welcome to the choir, Sipho!", now.minusDays(2), read = true)
        send(server, "102", "101", "Thank you! See you at practice.", now.minusHours(3), read = false)
    }

    /** Stores a message and tells its recipient through a notification. */
    fun send(server: StandInServer, fromId: String, toId: String, body: String, at: LocalDateTime, read: Boolean = false): Map<String, Any?> {
        val message = mutableMapOf<String, Any?>(
            "id" to server.newId(), "fromId" to fromId, "toId" to toId, "subject" to "Chat message",
            "body" to body, "createdAt" to at.toString().replace('T', ' '), "isRead" to read,
        )
        messages += message
        MemberStore.notifications += mutableMapOf(
            "personId" to toId, "id" to "message-${message["id"]}", "sourceId" to message["id"], "type" to "message",
            "title" to "New message from ${nameOf(fromId)}", "body" to body, "createdAt" to message["createdAt"],
            "isRead" to read, "peerId" to fromId.toInt(),
        )
        return message
    }

    fun nameOf(personId: String): String =
        members.firstOrNull { it["personId"] == personId }?.let { "${it["names"]} ${it["surname"]}" } ?: personId
}

internal fun StandInServer.memberJobRoutes() {
    resetHooks += { MemberJobStore.seed(this) }
    route("POST", "api/mobile/member/profile.php") { req ->
        val account = req.member()
        if (req.str("csrf") != csrfFor(account)["profile"]) throw StandInError("Your session token has expired. Reload and try again.", "csrf", 403)
        val record = members.first { it["personId"] == account.personId }
        for (key in listOf("title", "names", "surname", "cell", "email")) record[key] = req.need(key)
        record["displayName"] = "${record["names"]} ${record["surname"]}"
        val token = "csrf-profile-${account.personId}-${newId()}"
        MemberJobStore.profileCsrf[account.personId!!] = token
        mapOf("message" to "Profile updated.", "displayName" to record["displayName"], "csrf" to token)
    }
    route("GET", "api/mobile/member/messages.php") { req ->
        val me = req.member().personId!!
        if (req.q("action") == "thread") {
            val peer = req.need("chat_with")
            // Opening a thread reads it: its messages to me and their notifications.
            MemberJobStore.messages.filter { it["fromId"] == peer && it["toId"] == me }.forEach { it["isRead"] = true }
            MemberStore.notifications.filter { it["personId"] == me && it["type"] == "message" && it["peerId"] == peer.toInt() }.forEach { it["isRead"] = true }
            mapOf("messages" to thread(me, peer, req.num("after")?.toInt() ?: 0), "csrf" to "csrf-messages-$me")
        } else {
            val roster = members.filter { it["personId"] != me }.map { m ->
                val id = m["personId"].toString()
                val between = MemberJobStore.messages.filter { (it["fromId"] == id && it["toId"] == me) || (it["fromId"] == me && it["toId"] == id) }
                mapOf(
                    "id" to id.toInt(), "display_name" to "${m["names"]} ${m["surname"]}", "initial" to m["names"].toString().take(1),
                    "photo_url" to m["photoUrl"], "last_message_preview" to between.lastOrNull()?.get("body"),
                    "last_message_at" to between.lastOrNull()?.get("createdAt"),
                    "unread_count" to between.count { it["toId"] == me && it["isRead"] == false },
                )
            }
            mapOf("recipients" to roster, "unread_messages" to roster.sumOf { it["unread_count"] as Int }, "csrf" to "csrf-messages-$me")
        }
    }
    route("POST", "api/mobile/member/messages.php") { req ->
        val me = req.member().personId!!
        if (req.str("csrf") != "csrf-messages-$me") throw StandInError("Your session token has expired. Reload and try again.", "csrf", 403)
        val to = req.need("recipient_id")
        if (members.none { it["personId"] == to }) throw StandInError("No member $to.", "not_found", 404)
        MemberJobStore.send(this, me, to, req.need("body"), LocalDateTime.now().withNano(0))
        mapOf("messages" to thread(me, to, 0), "csrf" to "csrf-messages-$me")
    }
}

/** The messages between [me] and [peer] with an id above [after], oldest first. */
private fun thread(me: String, peer: String, after: Int) = MemberJobStore.messages
    .filter { ((it["fromId"] == me && it["toId"] == peer) || (it["fromId"] == peer && it["toId"] == me)) && (it["id"] as Int) > after }
    .map {
        mapOf(
            "id" to it["id"], "body" to it["body"], "subject" to it["subject"], "created_at" to it["createdAt"],
            "direction" to if (it["fromId"] == me) "outgoing" else "incoming",
        )
    }
