/*
 * Submits the edited member profile with the current CSRF token, shows the server's message,
 * adopts any rotated token and then starts a full sync. Any failure becomes the message text.
 */
package com.obrefen.elusutfu.feature.member

import androidx.compose.runtime.MutableState
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.ProfileUpdateRequest
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi

suspend fun saveMemberProfile(container: AppContainer, title: MutableState<String>, names: MutableState<String>, surname: MutableState<String>, cell: MutableState<String>, email: MutableState<String>, csrf: MutableState<String>, message: MutableState<String>) {
    try {
        val response = unwrapApi(container.api.service.memberProfileUpdate(ProfileUpdateRequest(title.value, names.value, surname.value, cell.value, email.value, csrf.value)))
        message.value = response.message ?: "Saved"
        response.csrf?.let { token ->
            csrf.value = token
            // Saved through the profileCsrf parameter, unlike the payment flow's positional
            // saveCsrf call.
            container.tokenStore.saveCsrf(profileCsrf = token)
        }
        // Runs only after a successful update; if it throws, its error replaces the success
        // message already shown.
        container.syncRepository.syncAll(true)
    } catch (e: Throwable) {
        message.value = parseApiError(e)
    }
}
