// Stand-in for the church API's admin calls on members and committees: the members list
// (members.php, with q/personId/frequency), the member and committee writes of actions.php
// (add/update/delete member, mark a member dead, add/update/delete committee, add/update/delete
// committee member) and the portal.php modules committees, committee_members and term_periods.
// Not the real server: member records are the shared list of SyncRoutes.kt, committees are
// AdminData.committees, and the committee memberships and term periods below live in memory.
package dcm.standin

import java.time.DateTimeException
import java.time.LocalDate
import java.time.LocalDateTime

/** Term periods (termPeriodId, startYear, endYear, description, isActive). */
val termPeriods = mutableListOf<MutableMap<String, Any?>>()

/** Committee memberships: committeeId, personId, designation, termPeriodId. */
val committeeMembers = mutableListOf<MutableMap<String, Any?>>()

/**
 * The member form's fields, as the record stores them; a church name makes a part-time member.
 * The register form names three of them otherwise (natID, resAdd, workAdd).
 */
internal fun Req.memberFields(): Map<String, Any?> {
    need("names"); need("surname")
    val keys = listOf("title", "names", "surname", "natId", "joinDate", "resAddress", "workAddress", "email", "gender", "maritalStatus", "children", "role", "saved", "baptized", "churchName", "pastorName")
    val aliases = mapOf("natId" to "natID", "resAddress" to "resAdd", "workAddress" to "workAdd")
    return keys.associateWith { str(it) ?: aliases[it]?.let(::str) } + mapOf("cell" to str("cellPhone"), "memberFrequency" to if (str("churchName").isNullOrBlank()) "Full Time" else "Part Time")
}

internal fun StandInServer.adminMemberRoutes() {
    resetHooks += {
        termPeriods.clear(); committeeMembers.clear()
        termPeriods += mutableMapOf("termPeriodId" to 1, "startYear" to 2024, "endYear" to 2026, "description" to "Current term", "isActive" to true)
        termPeriods += mutableMapOf("termPeriodId" to 2, "startYear" to 2021, "endYear" to 2023, "description" to "Previous term", "isActive" to false)
        committeeMembers += mutableMapOf("committeeId" to "DCON", "personId" to "101", "designation" to "Chairperson", "termPeriodId" to 1)
    }
    route("GET", "api/mobile/admin/members.php") { req ->
        val account = req.admin()
        val q = req.q("q")?.trim()?.lowercase().orEmpty()
        val list = members.filter { it["dead"] != true }
            .filter { req.q("personId") == null || it["personId"] == req.q("personId") }
            .filter { req.q("frequency") == null || it["memberFrequency"].toString().equals(req.q("frequency"), ignoreCase = true) }
            .filter { m -> q.isEmpty() || listOf("personId", "names", "surname", "natId", "cell", "email").any { m[it]?.toString()?.lowercase()?.contains(q) == true } }
            .map { it + ("displayName" to "${it["names"]} ${it["surname"]}") }
        mapOf("members" to list, "count" to list.size, "canManageMembers" to account.isAdmin, "syncedAt" to LocalDateTime.now().withNano(0).toString())
    }

    fun Req.livingMember(): MutableMap<String, Any?> = need("personId").let { id ->
        members.firstOrNull { it["personId"] == id && it["dead"] != true } ?: throw StandInError("No living member $id.", "not_found", 404)
    }
    adminActions["add_member"] = { req ->
        val id = newId().toString()
        members += (req.memberFields() + ("personId" to id)).toMutableMap()
        mapOf("message" to "Member added.", "personId" to id)
    }
    adminActions["update_member"] = { req ->
        req.livingMember().putAll(req.memberFields())
        mapOf("message" to "Member updated.")
    }
    adminActions["delete_member"] = { req ->
        val member = req.livingMember()
        members.remove(member); committeeMembers.removeAll { it["personId"] == member["personId"] }
        mapOf("message" to "Member deleted.")
    }
    adminActions["mark_member_dead"] = { req ->
        val member = req.livingMember()
        val date = try {
            LocalDate.of(req.num("year")!!.toInt(), req.num("monthId")!!.toInt(), req.num("day")!!.toInt())
        } catch (_: DateTimeException) {
            throw StandInError("The date of death is not a real date.", "validation")
        }
        if (date.isAfter(LocalDate.now())) throw StandInError("The date of death is in the future.", "validation")
        member.putAll(mapOf("dead" to true, "deathDate" to date.toString(), "deathReason" to req.str("reason")))
        mapOf("message" to "${member["names"]} ${member["surname"]} recorded as deceased.")
    }

    fun Req.committee(): String = need("committeeId").also {
        if (it !in AdminData.committees) throw StandInError("No committee $it.", "not_found", 404)
    }
    portalModules["committees"] = { req ->
        mapOf("items" to AdminData.committees.map { (id, name) -> mapOf("committeeId" to id, "committeeName" to name) }, "canManageFullAccess" to req.admin().isAdmin)
    }
    adminActions["add_committee"] = { req ->
        val id = req.need("committeeId")
        if (id in AdminData.committees) throw StandInError("Committee ID $id is already taken.", "validation")
        AdminData.committees[id] = req.need("committeeName")
        mapOf("message" to "Committee added.")
    }
    adminActions["update_committee"] = { req ->
        AdminData.committees[req.committee()] = req.need("committeeName")
        mapOf("message" to "Committee updated.")
    }
    adminActions["delete_committee"] = { req ->
        val id = req.committee()
        AdminData.committees.remove(id); committeeMembers.removeAll { it["committeeId"] == id }
        mapOf("message" to "Committee deleted.")
    }

    portalModules["committee_members"] = { req ->
        val account = req.admin()
        val id = req.committee()
        val items = committeeMembers.filter { it["committeeId"] == id }.map { cm ->
            val person = members.first { it["personId"] == cm["personId"] }
            val term = termPeriods.first { it["termPeriodId"] == cm["termPeriodId"] }
            mapOf(
                "personId" to cm["personId"], "fullName" to "${person["names"]} ${person["surname"]}", "cell" to person["cell"],
                "committeeName" to AdminData.committees[id], "designation" to cm["designation"], "termPeriodId" to cm["termPeriodId"],
                "startYear" to term["startYear"], "endYear" to term["endYear"],
            )
        }
        mapOf("committeeId" to id, "items" to items, "canManageFullAccess" to account.isAdmin)
    }
    fun Req.term(name: String): Int = num(name)?.toInt()?.takeIf { t -> termPeriods.any { it["termPeriodId"] == t } }
        ?: throw StandInError("Choose a term period.", "validation")
    fun Req.membership(designation: String, term: String): MutableMap<String, Any?> = committeeMembers.firstOrNull {
        it["committeeId"] == str("committeeId") && it["personId"] == str("personId") && it["designation"] == str(designation) && it["termPeriodId"] == num(term)?.toInt()
    } ?: throw StandInError("No such committee member.", "not_found", 404)
    adminActions["add_committee_member"] = { req ->
        val entry = mutableMapOf<String, Any?>("committeeId" to req.committee(), "personId" to req.livingMember()["personId"], "designation" to req.need("designation"), "termPeriodId" to req.term("termPeriodId"))
        committeeMembers += entry
        mapOf("message" to "Committee member added.")
    }
    adminActions["update_committee_member"] = { req ->
        req.membership("oldDesignation", "oldTermPeriodId").putAll(mapOf("designation" to req.need("designation"), "termPeriodId" to req.term("termPeriodId")))
        mapOf("message" to "Committee member updated.")
    }
    adminActions["delete_committee_member"] = { req ->
        committeeMembers.remove(req.membership("designation", "termPeriodId"))
        mapOf("message" to "Committee member removed.")
    }

    portalModules["term_periods"] = { req ->
        req.admin()
        mapOf("items" to termPeriods.map { t -> t + ("memberCount" to committeeMembers.count { it["termPeriodId"] == t["termPeriodId"] }) })
    }
}
