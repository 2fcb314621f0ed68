/*
 * Sends a "delete_pledge" action with the pledge row's id through submitAdminAction and reports
 * the result through caller-owned Compose state.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminPledgeRowDto
import com.obrefen.elusutfu.core.network.parseApiError

internal suspend fun deleteAdminPledge(
    container: AppContainer,
    dto: AdminPledgeRowDto,
    actionMessage: MutableState<String?>,
    deleting: MutableState<AdminPledgeRowDto?>,
    reloadKey: MutableIntState
) {
    try {
        val response = submitAdminAction(container, "delete_pledge", mapOf("id" to dto.id))
        actionMessage.value = response.message
        deleting.value = null
        // Incrementing the counter, for example from 3 to 4, changes its value only after a
        // successful delete.
        reloadKey.intValue += 1
    } catch (error: Throwable) {
        // On failure the parsed error is shown and the pending delete is cleared without touching
        // reloadKey.
        actionMessage.value = error.parseApiError()
        deleting.value = null
    }
}
