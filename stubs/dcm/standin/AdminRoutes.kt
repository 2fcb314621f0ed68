// Stand-in for the church API's admin calls the portal makes on opening: the admin form options
// (the dashboard is in SyncRoutes.kt).
// Not the real server: the records live in memory and reset() re-seeds them.
package dcm.standin

/** Admin records beyond the finance, budget, member and announcement lists of SyncRoutes.kt. */
object AdminData {
    val committees = linkedMapOf<String, String>()

    fun seed() {
        committees.clear()
        committees["DCON"] = "Deacons"
        committees["YTH"] = "Youth"
    }
}

val adminActions = HashMap<String, (Req) -> Any?>()

private val pastTense = mapOf("add" to "Added", "update" to "Updated", "delete" to "Deleted", "create" to "Created", "pay" to "Paid", "approve" to "Approved", "mark" to "Marked", "change" to "Changed")

/**
 * An admin write in words, e.g. "Added committee Choir": the action, then what the request names
 * (read before the write, so a deleted member is still named), or the record's id.
 */
private fun activityDetail(action: String, req: Req): String {
    val words = action.split('_')
    val named = listOf("committeeName", "pledgeName", "budgetName", "title", "announcement", "activity", "fileName", "churchName", "usernames")
        .firstNotNullOfOrNull { key -> req.body[key]?.let { if (it is List<*>) it.joinToString() else it.toString() }?.takeIf(String::isNotBlank) }
        ?: listOfNotNull(req.str("names") ?: req.str("name"), req.str("surname")).joinToString(" ").ifBlank { null }
        ?: req.str("personId")?.let(::memberName)
        ?: req.str("committeeId")
        ?: req.str("id")?.let { "#$it" }
    return listOfNotNull(pastTense[words[0]] ?: words[0], words.drop(1).joinToString(" "), named).joinToString(" ")
}
val portalModules = HashMap<String, (Req) -> Any?>()

internal fun StandInServer.adminRoutes() {
    resetHooks += { AdminData.seed() }
    // Every write through actions.php is recorded in the activity log once it succeeds.
    route("POST", "api/mobile/admin/actions.php") { req ->
        req.admin()
        val action = req.need("action")
        val handler = adminActions[action] ?: throw StandInError("Unknown action $action.", "not_found", 404)
        val detail = activityDetail(action, req)
        handler(req).also { logActivity(req, detail) }
    }
    route("GET", "api/mobile/admin/portal.php") { req -> req.admin(); val module = req.need("module"); (portalModules[module] ?: throw StandInError("Unknown module $module.", "not_found", 404))(req) }
    route("GET", "api/mobile/admin/actions.php") { req ->
        req.admin()
        if (req.q("resource") != "form_options") throw StandInError("Unknown resource.", "not_found", 404)
        mapOf(
            "livingMembers" to members.filter { it["dead"] != true }.map { mapOf("personId" to it["personId"], "displayName" to "${it["names"]} ${it["surname"]}") },
            "committees" to AdminData.committees.map { (id, name) -> mapOf("committeeId" to id, "committeeName" to name) },
            "termPeriods" to termPeriods.map { mapOf("termPeriodId" to it["termPeriodId"], "label" to "${it["startYear"]} - ${it["endYear"]}") },
            "pendingUsers" to SecretaryStore.pendingUsers.map { it - "password" },
            "months" to (1..12).map { mapOf("id" to it, "name" to java.time.Month.of(it).name.lowercase().replaceFirstChar(Char::uppercase)) },
        )
    }
}
