/*
 * Sends a delete_programme admin request for one programme and reports the result through state
 * the caller owns.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.ProgramItemDto
import com.obrefen.elusutfu.core.network.parseApiError

suspend fun deleteProgrammeAction(container: AppContainer, target: ProgramItemDto, actionMessage: MutableState<String?>, deleting: MutableState<ProgramItemDto?>, reloadKey: MutableIntState) {
    try {
        val result = submitAdminAction(container, "delete_programme", mapOf(
            "id" to target.resolvedId
        ))
        // Only on success is the reload key bumped; both paths set a message and clear deleting,
        // so the pending delete ends either way.
        actionMessage.value = result.message
        deleting.value = null
        // Bumping the reload key makes the list load again.
        reloadKey.intValue++
    } catch (exception: Throwable) {
        actionMessage.value = parseApiError(exception)
        deleting.value = null
    }
}
