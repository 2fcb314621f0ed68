/*
 * Builds an add-child request from four form fields, sends it under the "add_child" action through
 * submitAdminAction, and reports the outcome through the shared message state.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableState

import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.parseApiError

internal suspend fun submitAdminChildAdd(
    container: AppContainer,
    surname: MutableState<String>,
    name: MutableState<String>,
    dateOfBirth: MutableState<String>,
    gender: MutableState<String>,
    message: MutableState<String?>,
) {
    try {
        // The three text fields are trimmed before sending, while gender is passed unchanged.
        val payload = mapOf(
            "surname" to surname.value.trim(),
            "name" to name.value.trim(),
            "dateOfBirth" to dateOfBirth.value.trim(),
            "gender" to gender.value,
        )
        val response = submitAdminAction(container, "add_child", payload)
        message.value = response.message ?: "Child added"
        surname.value = ""
        name.value = ""
        // Gender is not reset, so the last selection carries over to the next entry; nothing is
        // cleared if the call throws.
        dateOfBirth.value = ""
    } catch (error: Throwable) {
        message.value = parseApiError(error)
    }
}
