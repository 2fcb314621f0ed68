/*
 * Sends a new programme entry from the admin form as an add_programme action with the five text
 * fields trimmed, then writes the result or parsed error into messageState.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableState
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.parseApiError

internal suspend fun adminProgrammeAddSubmit(container: AppContainer, programDateState: MutableState<String>, activityState: MutableState<String>, prayerLeaderState: MutableState<String>, mcState: MutableState<String>, standbyState: MutableState<String>, messageState: MutableState<String?>) {
    runCatching {
        // Nothing is checked before the request, so blank fields go out as empty strings.
        val response =
            submitAdminAction(
                container,
                "add_programme",
                mapOf(
                    "programDate" to programDateState.value.trim(),
                    "activity" to activityState.value.trim(),
                    "prayerLeader" to prayerLeaderState.value.trim(),
                    "mc" to mcState.value.trim(),
                    "standby" to standbyState.value.trim(),
                ),
            )
        messageState.value = response.message ?: "Programme added"
        // Only the activity is cleared after success; the date and the three names stay, and on
        // failure nothing is cleared.
        activityState.value = ""
    }.onFailure { messageState.value = parseApiError(it) }
}
