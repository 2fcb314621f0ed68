/*
 * Sends a "delete_minutes" action with the record's id through submitAdminAction and reports the
 * outcome through caller-owned Compose state. Success shows the response message and bumps
 * reloadKey; failure shows the parsed error.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminMinuteDto
import com.obrefen.elusutfu.core.network.parseApiError
import kotlinx.coroutines.CancellationException

internal suspend fun deleteAdminMinute(
    container: AppContainer,
    dto: AdminMinuteDto,
    actionMessage: MutableState<String?>,
    deleting: MutableState<AdminMinuteDto?>,
    reloadKey: MutableIntState
) {
    try {
        val response = submitAdminAction(container, "delete_minutes", mapOf("id" to dto.id))
        actionMessage.value = response.message
        // Both paths reset the pending-delete state to null, so success and failure each end the
        // delete in progress.
        deleting.value = null
        reloadKey.intValue += 1
    } catch (error: Throwable) {
        // A delete cancelled with its caller is no failure to report.
        if (error is CancellationException) throw error
        actionMessage.value = error.parseApiError()
        deleting.value = null
    }
}
