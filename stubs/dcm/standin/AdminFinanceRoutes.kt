// Stand-in for the church API's admin finance calls: the tithe, offering and expense lists
// (finances.php GET) and their edits, pledges, budget lines, payslips, the fiscal years and the
// income-and-expense and budget reports (portal.php modules and actions.php actions).
// Not the real server: the records are the shared lists of SyncRoutes.kt and MemberStore.pledges
// (so a member sees the pledges recorded here) plus the payslips below; reports and totals are
// computed from them on each call.
package dcm.standin

/** Payslips: id, personId, payDate, periodStart, periodEnd, totalEarnings, totalDeductions, netPay. */
val payslips = mutableListOf<MutableMap<String, Any?>>()

private val financeTypes = mapOf("tithes" to "tithe", "offerings" to "offering", "expenses" to "expense")

internal fun memberName(personId: Any?): String =
    members.firstOrNull { it["personId"] == personId?.toString() }?.let { "${it["names"]} ${it["surname"]}" } ?: personId.toString()

private fun amountOf(line: Map<String, Any?>, key: String = "amount") = (line[key] as Number).toDouble()

/** The record of [list] whose id the request names. */
private fun Req.record(list: List<MutableMap<String, Any?>>, what: String): MutableMap<String, Any?> {
    val id = need("id")
    return list.firstOrNull { it["id"].toString() == id } ?: throw StandInError("No $what $id.", "not_found", 404)
}

private fun Req.amount(name: String = "amount"): Double =
    num(name)?.takeIf { it > 0 } ?: throw StandInError("$name must be more than 0.", "validation")

/** Income and expenditure over finance lines dated from [from] to [to] (yyyy-MM-dd, inclusive). */
private fun totals(from: String, to: String): Pair<Double, Double> {
    val lines = finances.filter { it["date"].toString() in from..to }
    return lines.filter { it["type"] != "expense" }.sumOf { amountOf(it) } to lines.filter { it["type"] == "expense" }.sumOf { amountOf(it) }
}

internal fun StandInServer.adminFinanceRoutes() {
    resetHooks += { payslips.clear() }
    route("GET", "api/mobile/admin/finances.php") { req ->
        val account = req.admin()
        val key = req.q("type") ?: "tithes"
        val type = financeTypes[key] ?: throw StandInError("Unknown finance type $key.", "validation")
        val lines = finances.filter { it["type"] == type }.sortedByDescending { it["date"].toString() }
        mapOf(
            key to lines.map { if (type == "tithe") it + ("personName" to memberName(it["personId"])) else it },
            "canManageFullAccess" to account.isAdmin,
        )
    }
    for ((key, type) in financeTypes) {
        adminActions["update_$type"] = { req ->
            val line = req.record(finances.filter { it["type"] == type }, type)
            line["amount"] = req.amount()
            line["date"] = req.need("date")
            if (type == "tithe") line["personId"] = req.need("personId") else line["description"] = req.str("description")
            mapOf("message" to "${type.replaceFirstChar(Char::uppercase)} updated.")
        }
        adminActions["delete_$type"] = { req ->
            finances.remove(req.record(finances.filter { it["type"] == type }, type))
            mapOf("message" to "${type.replaceFirstChar(Char::uppercase)} deleted.")
        }
    }

    portalModules["pledges"] = { req ->
        mapOf(
            "items" to MemberStore.pledges.map {
                it + mapOf("fullName" to memberName(it["personId"]), "amountPaid" to amountOf(it, "amountPledged") - amountOf(it, "amountRemaining"),
                    "pledgeName" to (it["pledgeName"] ?: it["committeeName"]), "comment" to (it["comment"] ?: ""))
            },
            "canManageFullAccess" to req.admin().isAdmin,
        )
    }
    adminActions["add_pledge"] = { req ->
        val amount = req.amount()
        MemberStore.pledges += mutableMapOf(
            "personId" to req.need("personId"), "id" to newId(), "committeeName" to (AdminData.committees[req.need("committeeId")] ?: req.need("committeeId")),
            "date" to req.need("pledgeDate"), "amountPledged" to amount, "amountRemaining" to amount,
            "pledgeName" to req.need("pledgeName"), "comment" to req.str("comment"),
        )
        mapOf("message" to "Pledge added.")
    }
    adminActions["pay_pledge"] = { req ->
        val pledge = req.record(MemberStore.pledges, "pledge")
        val amount = req.amount()
        if (amount > amountOf(pledge, "amountRemaining")) throw StandInError("The payment is more than the amount remaining.", "validation")
        pledge["amountRemaining"] = amountOf(pledge, "amountRemaining") - amount
        mapOf("message" to "Payment recorded.")
    }
    adminActions["delete_pledge"] = { req ->
        MemberStore.pledges.remove(req.record(MemberStore.pledges, "pledge"))
        mapOf("message" to "Pledge deleted.")
    }

    portalModules["budget"] = { req ->
        val period = fiscalPeriod["code"]
        mapOf("periodCode" to period, "items" to budgets.filter { it["periodCode"] == period }, "canManageFullAccess" to req.admin().isAdmin)
    }
    adminActions["add_budget"] = { req ->
        budgets += mutableMapOf("id" to newId(), "budgetName" to req.need("budgetName"), "amount" to req.amount(), "periodCode" to req.need("periodCode"))
        mapOf("message" to "Budget line added.")
    }
    adminActions["update_budget"] = { req ->
        val line = req.record(budgets, "budget line")
        line["budgetName"] = req.need("budgetName")
        line["amount"] = req.amount()
        mapOf("message" to "Budget line updated.")
    }
    adminActions["delete_budget"] = { req ->
        budgets.remove(req.record(budgets, "budget line"))
        mapOf("message" to "Budget line deleted.")
    }

    // A budget line's actual is what the period's expenses named like the line add up to.
    portalModules["budget_report"] = {
        mapOf("periods" to budgets.groupBy { it["periodCode"].toString() }.map { (code, lines) ->
            val expenses = if (code == fiscalPeriod["code"]) finances.filter { it["type"] == "expense" && it["date"].toString() in fiscalPeriod["start"]!!..fiscalPeriod["end"]!! } else emptyList()
            mapOf("periodCode" to code, "lines" to lines.map { line ->
                val actual = expenses.filter { it["description"].toString().equals(line["budgetName"].toString(), ignoreCase = true) }.sumOf { amountOf(it) }
                mapOf("item" to line["budgetName"], "budget" to amountOf(line), "actual" to actual, "percent" to Math.round(actual * 1000 / amountOf(line)) / 10.0)
            })
        })
    }
    // yearFrom and yearTo are years (2025) or dates (2025-01-01); a year spans all of it.
    portalModules["ie_report"] = { req ->
        val from = req.need("yearFrom")
        val to = req.need("yearTo")
        val (income, expense) = totals(if (from.length == 4) "$from-01-01" else from, if (to.length == 4) "$to-12-31" else to)
        mapOf("yearFrom" to from, "yearTo" to to, "totalIncome" to income, "totalExpense" to expense, "net" to income - expense)
    }

    portalModules["payslips"] = { req ->
        mapOf("items" to payslips.map { it + ("employeeName" to memberName(it["personId"])) }, "canManageFullAccess" to req.admin().isAdmin)
    }
    adminActions["create_payslip"] = { req ->
        val earnings = req.amount("totalEarnings")
        val deductions = req.num("totalDeductions") ?: 0.0
        payslips += mutableMapOf(
            "id" to newId(), "personId" to req.need("personId"), "payDate" to req.need("payDate"),
            "periodStart" to req.need("periodStart"), "periodEnd" to req.need("periodEnd"),
            "totalEarnings" to earnings, "totalDeductions" to deductions, "netPay" to earnings - deductions,
        )
        mapOf("message" to "Payslip created.")
    }
    adminActions["delete_payslip"] = { req ->
        payslips.remove(req.record(payslips, "payslip"))
        mapOf("message" to "Payslip deleted.")
    }
}
