/*
 * Submits an update_budget admin action for the line held in editing, using the trimmed name and
 * the parsed amount from the form states.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminBudgetLineDto
import com.obrefen.elusutfu.core.network.parseApiError

internal class BudgetUpdateAction(
    private val container: AppContainer,
    private val editing: MutableState<AdminBudgetLineDto?>,
    private val name: MutableState<String>,
    private val amt: MutableState<String>,
    private val reloadKey: MutableIntState,
    private val actionMessage: MutableState<String?>
) {
    suspend fun run() {
        runCatching {
            // If editing is null, the double-bang throws inside runCatching, so the failure branch
            // turns it into an action message.
            val line = editing.value!!
            // An amount that is not a number is refused before any request, not sent as 0.0.
            requireNotNull(amt.value.toDoubleOrNull()) { "Enter a valid amount." }
            val params = mapOf(
                "id" to line.id,
                "budgetName" to name.value.trim(),
                "amount" to (amt.value.toDoubleOrNull() ?: 0.0),
            )
            submitAdminAction(container, "update_budget", params)
            // The edit is closed and reloadKey incremented only on success, and no success message
            // is set here.
            editing.value = null
            reloadKey.intValue += 1
        }.onFailure {
            // Failures, including an invalid amount, leave editing as it is, so the entered name
            // and amount remain.
            actionMessage.value = parseApiError(it)
        }
    }
}
