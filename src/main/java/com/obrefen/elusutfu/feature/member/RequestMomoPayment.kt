/*
 * Sends a mobile-money payment request built from form state, with the total plus an itemised
 * tithe and offering breakdown. On success it stores the reference that pollMomoStatus later takes
 * and adopts any CSRF token the server rotates; errors become the status text.
 */
package com.obrefen.elusutfu.feature.member

import androidx.compose.runtime.MutableState
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.MomoRequest
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi

suspend fun requestMomoPayment(container: AppContainer, totalAmount: Double, titheAmount: MutableState<String>, includeOffering: MutableState<Boolean>, offeringAmount: MutableState<String>, phone: MutableState<String>, csrf: MutableState<String>, referenceId: MutableState<String>, status: MutableState<String>) {
    try {
        val items = mutableListOf<Map<String, Any>>()
        val tithe = titheAmount.value.toDoubleOrNull()
        // Blank, non-numeric, zero or negative amounts drop the item, so "abc" or "0" adds
        // nothing; the total is sent as given, not summed from items.
        if (tithe != null && tithe > 0) items.add(mapOf("type" to "tithe", "amount" to tithe))
        if (includeOffering.value) {
            val offering = offeringAmount.value.toDoubleOrNull()
            if (offering != null && offering > 0) items.add(mapOf("type" to "offering", "amount" to offering))
        }
        val request = MomoRequest(amount = totalAmount, phone = phone.value.trim(), csrfToken = csrf.value, items = items)
        val response = unwrapApi(container.api.service.memberMomoRequest(request))
        // A missing reference leaves an empty string, not null.
        referenceId.value = response.referenceId.orEmpty()
        status.value = response.message ?: "Payment request sent"
        response.csrfToken?.let { token ->
            csrf.value = token
            container.tokenStore.saveCsrf(token)
        }
    } catch (e: Throwable) {
        status.value = parseApiError(e)
    }
}
