/*
 * Deletes a committee through the delete_committee admin action and reports the result or error
 * text in actionMessage.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminCommitteeDto
import com.obrefen.elusutfu.core.network.parseApiError

internal suspend fun deleteCommittee(
    container: AppContainer,
    target: AdminCommitteeDto,
    actionMessage: MutableState<String?>,
    deleting: MutableState<AdminCommitteeDto?>,
    reloadKey: MutableIntState,
) {
    try {
        val res = submitAdminAction(container, "delete_committee", mapOf("committeeId" to target.committeeId))
        actionMessage.value = res.message
        // The deleting state is cleared on both success and failure, so the confirmation closes
        // either way. Only success bumps reloadKey to refetch.
        deleting.value = null
        reloadKey.intValue++
    } catch (e: Throwable) {
        actionMessage.value = parseApiError(e)
        deleting.value = null
    }
}
