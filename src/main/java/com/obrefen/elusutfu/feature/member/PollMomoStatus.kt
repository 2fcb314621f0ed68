/*
 * Asks the server for a mobile-money payment's state by its reference and writes one readable line
 * into the status state; any failure becomes that line instead of reaching the caller.
 */
package com.obrefen.elusutfu.feature.member

import androidx.compose.runtime.MutableState
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.MomoStatusRequest
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi

suspend fun pollMomoStatus(container: AppContainer, reference: String, csrf: MutableState<String>, status: MutableState<String>) {
    try {
        // The CSRF token is only read here; unlike the payment request, this call never replaces
        // it.
        val response = unwrapApi(container.api.service.memberMomoStatus(body = MomoStatusRequest(reference, csrf.value)))
        status.value = "Status: ${response.status ?: "unknown"}"
    } catch (e: Throwable) {
        status.value = parseApiError(e)
    }
}
