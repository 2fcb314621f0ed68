/*
 * Validates and submits a new budget as an "add_budget" admin action, using values from
 * caller-owned form states. It writes the outcome into message. It calls onSaved only when the
 * request succeeds.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableState
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.parseApiError

suspend fun adminBudgetSave(
    container: AppContainer,
    onSaved: () -> Unit,
    periodCode: MutableState<String>,
    budgetName: MutableState<String>,
    amount: MutableState<String>,
    message: MutableState<String?>
) {
    runCatching {
        // An amount that is not a number is refused before any request, not sent as 0.0.
        requireNotNull(amount.value.toDoubleOrNull()) { "Enter a valid amount." }
        // Period code and name are trimmed before sending, so surrounding spaces never reach the
        // server.
        val map = mapOf(
            "periodCode" to periodCode.value.trim(),
            "budgetName" to budgetName.value.trim(),
            "amount" to (amount.value.toDoubleOrNull() ?: 0.0)
        )
        val response = submitAdminAction(container, "add_budget", map)
        message.value = response.message ?: "Budget saved"
        // Only name and amount are cleared; periodCode keeps its value for the next entry.
        budgetName.value = ""
        amount.value = ""
        // This runs after the fields are cleared and only on success; any thrown error, including
        // the amount check, skips it and goes to parseApiError.
        onSaved.invoke()
    }.onFailure { err ->
        message.value = parseApiError(err)
    }
}
