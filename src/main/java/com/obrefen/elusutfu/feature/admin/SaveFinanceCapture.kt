/*
 * Saves one tithe, offering or expense entry from form state, posting it to the admin API when the
 * sync repository reports online and queueing it for later sync otherwise, with the outcome
 * written to message.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableState
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AddFinanceRequest
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi

// ─────────────────────────────────────────────────────────────────────────────
// Offline-aware persistence
// ─────────────────────────────────────────────────────────────────────────────
internal suspend fun saveFinanceCapture(
    mode: FinanceCaptureMode,
    container: AppContainer,
    personId: MutableState<String>,
    committeeId: MutableState<String>,
    amount: MutableState<String>,
    date: MutableState<String>,
    description: MutableState<String>,
    message: MutableState<String?>
) {
    // Errors from validation, the API call or unwrapApi end in onFailure, which writes the parsed
    // error into message instead of throwing.
    runCatching {
        // An amount that is not a number is refused before any request, not sent as 0.0.
        requireNotNull(amount.value.toDoubleOrNull()) { "Enter a valid amount." }
        val type = when (mode) {
            FinanceCaptureMode.TITHE -> "tithe"
            FinanceCaptureMode.OFFERING -> "offering"
            FinanceCaptureMode.EXPENSE -> "expense"
        }

        // Blank optional fields become null; date is trimmed but sent even when blank.
        val req = AddFinanceRequest(
            type = type,
            personId = personId.value.trim().takeIf { it.isNotBlank() },
            amount = amount.value.toDoubleOrNull() ?: 0.0,
            date = date.value.trim(),
            committeeId = committeeId.value.trim().takeIf { it.isNotBlank() },
            description = description.value.trim().takeIf { it.isNotBlank() }
        )

        // Only a successful online save clears amount, description and personId; committeeId and
        // date stay for the next entry.
        if (container.syncRepository.isOnline()) {
            val envelope = container.api.service.adminAddFinance(req)
            unwrapApi(envelope)
            message.value = "Saved successfully"
            amount.value = ""
            description.value = ""
            personId.value = ""
        } else {
            // The offline path queues the same request and clears no fields.
            container.syncRepository.queueFinanceWrite(req)
            message.value = "Saved offline — will sync when online"
        }
    }.onFailure { error ->
        message.value = error.parseApiError()
    }
}
