/*
 * Sends a delete_budget admin action for one budget line and reports the result through shared
 * Compose states.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminBudgetLineDto
import com.obrefen.elusutfu.core.network.parseApiError

internal class BudgetDeleteAction(
    private val container: AppContainer,
    private val target: AdminBudgetLineDto,
    private val actionMessage: MutableState<String?>,
    private val deleting: MutableState<AdminBudgetLineDto?>,
    private val reloadKey: MutableIntState
) {
    suspend fun run() {
        runCatching {
            val res = submitAdminAction(container, "delete_budget", mapOf("id" to target.id))
            // On success the server's message is shown, the pending target is cleared and
            // reloadKey is incremented.
            actionMessage.value = res.message
            deleting.value = null
            reloadKey.intValue += 1
        }.onFailure {
            // On failure the target is still cleared, but reloadKey stays unchanged and the
            // message comes from parseApiError.
            actionMessage.value = parseApiError(it)
            deleting.value = null
        }
    }
}
