/*
 * Sends a delete request for one announcement and writes the outcome into Compose state owned by
 * the caller; delete() suspends, so it must run inside a coroutine.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AnnouncementDto
import com.obrefen.elusutfu.core.network.parseApiError

internal class AdminAnnouncementDeleteAction(
    private val container: AppContainer,
    private val target: AnnouncementDto,
    private val actionMessage: MutableState<String?>,
    private val deleting: MutableState<AnnouncementDto?>,
    private val reloadKey: MutableIntState,
) {
    suspend fun delete() {
        runCatching {
            val response = submitAdminAction(container, "delete_announcement", mapOf("id" to target.id))
            actionMessage.value = response.message
            deleting.value = null
            // Only the success path bumps this counter, so state keyed on it can refetch after a
            // real deletion, while a failure leaves it unchanged.
            reloadKey.intValue++
        }.onFailure {
            actionMessage.value = parseApiError(it)
            deleting.value = null
        }
    }
}
