/*
 * Turns the create-form text fields into a create_raffle payload and sends it through
 * submitAdminAction. Only if that call returns does onSaved run. Any exception from the submit or
 * from onSaved is passed to parseApiError, and its result is written to formMessage.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableState
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.parseApiError

suspend fun submitAdminRaffleCreate(
    container: AppContainer,
    onSaved: () -> Unit,
    title: MutableState<String>,
    description: MutableState<String>,
    prizeDetails: MutableState<String>,
    ticketPrice: MutableState<String>,
    totalTickets: MutableState<String>,
    maxPerMember: MutableState<String>,
    salesStart: MutableState<String>,
    salesEnd: MutableState<String>,
    formMessage: MutableState<String?>,
) {
    // For example, ticketPrice "2.50" is sent as 2.5 and "abc" as 0.0. The numeric fields are not
    // trimmed, so totalTickets " 5" fails toIntOrNull and is sent as 0.
    runCatching {
        // Unparsable numbers fall back to 0, except the per-member limit which defaults to 1
        val payload = mapOf(
            "title" to title.value.trim(),
            "description" to description.value.trim(),
            "prizeDetails" to prizeDetails.value.trim(),
            "ticketPrice" to (ticketPrice.value.toDoubleOrNull() ?: 0.0),
            "totalTickets" to (totalTickets.value.toIntOrNull() ?: 0),
            "maxTicketsPerMember" to (maxPerMember.value.toIntOrNull() ?: 1),
            "salesStartAt" to salesStart.value.trim(),
            "salesEndAt" to salesEnd.value.trim(),
        )
        // If this throws, onSaved is skipped and the error text goes to formMessage.
        submitAdminAction(container, "create_raffle", payload)
        onSaved()
    }.onFailure { error ->
        formMessage.value = parseApiError(error)
    }
}
