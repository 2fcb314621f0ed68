/*
 * Sends the edited church details as an "update_church" admin action and reports the outcome
 * through the shared message state. onSaved runs only when the call returns without throwing.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableState

import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.parseApiError

internal class AdminChurchSaveAction(
    private val container: AppContainer,
    private val onSaved: () -> Unit,
    private val name: MutableState<String>,
    private val address: MutableState<String>,
    private val email: MutableState<String>,
    private val phone: MutableState<String>,
    private val city: MutableState<String>,
    private val inkhundla: MutableState<String>,
    private val region: MutableState<String>,
    private val message: MutableState<String?>,
) {
    suspend operator fun invoke() {
        try {
            // Every value is trimmed, so "  Mbabane " is sent as "Mbabane". The phone field goes
            // under the "contact" key.
            val values = buildMap {
                put("churchName", name.value.trim())
                put("address", address.value.trim())
                put("email", email.value.trim())
                put("contact", phone.value.trim())
                put("city", city.value.trim())
                put("inkhundla", inkhundla.value.trim())
                put("region", region.value.trim())
            }
            val res = submitAdminAction(container, "update_church", values)
            // The server's message wins, and the fixed text is used only when it is null.
            message.value = res.message ?: "Church updated"
            onSaved()
        } catch (e: Throwable) {
            // Any thrown error, including from the request, becomes readable text here and skips
            // onSaved.
            message.value = parseApiError(e)
        }
    }
}
