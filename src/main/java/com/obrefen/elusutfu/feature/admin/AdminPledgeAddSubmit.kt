/*
 * Sends a new pledge from the admin form as an add_pledge action with trimmed text fields and
 * writes the result, success or error, into messageState.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableState
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.parseApiError

internal suspend fun adminPledgeAddSubmit(container: AppContainer, onSaved: () -> Unit, personIdState: MutableState<String>, committeeIdState: MutableState<String>, pledgeNameState: MutableState<String>, pledgeDateState: MutableState<String>, amountState: MutableState<String>, commentState: MutableState<String>, messageState: MutableState<String?>) {
    // The amount check or the request can throw, and either one lands in onFailure, so a failed
    // attempt keeps every field as typed and only changes the message.
    runCatching {
        // An amount that is not a number is refused before any request, not sent as 0.0.
        requireNotNull(amountState.value.toDoubleOrNull()) { "Enter a valid amount." }
        val response = submitAdminAction(
            container,
            "add_pledge",
            mapOf(
                "personId" to personIdState.value.trim(),
                "committeeId" to committeeIdState.value.trim(),
                "pledgeName" to pledgeNameState.value.trim(),
                "pledgeDate" to pledgeDateState.value.trim(),
                "amount" to (amountState.value.toDoubleOrNull() ?: 0.0),
                "comment" to commentState.value.trim(),
            ),
        )
        messageState.value = response.message ?: "Pledge added"
        // After success only the name, amount and comment are cleared; the person, committee and
        // date stay filled for the next entry.
        pledgeNameState.value = ""
        amountState.value = ""
        commentState.value = ""
        onSaved()
    }.onFailure { messageState.value = parseApiError(it) }
}
