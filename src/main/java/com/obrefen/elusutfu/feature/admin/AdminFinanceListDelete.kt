/*
 * Deletes one tithe, offering or expense by id and reports the result through shared Compose
 * state. Calling it needs a coroutine. On success it shows the response message and bumps
 * reloadKey. On failure it shows the parsed error instead. deletingId is cleared either way.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.parseApiError

internal class AdminFinanceListDelete(
    private val mode: FinanceListMode,
    private val container: AppContainer,
    private val id: Int,
    private val actionMessage: MutableState<String?>,
    private val deletingId: MutableState<Int?>,
    private val reloadKey: MutableIntState,
) {
    suspend operator fun invoke() {
        runCatching {
            // Each list mode maps to its own action name, and all three send the same payload:
            // just the id.
            val action = when (mode) {
                FinanceListMode.TITHES -> "delete_tithe"
                FinanceListMode.OFFERINGS -> "delete_offering"
                FinanceListMode.EXPENSES -> "delete_expense"
            }
            submitAdminAction(container, action, mapOf("id" to id)).also { actionMessage.value = it.message }
            // Clearing deletingId in both branches releases the row's pending state whether or not
            // the delete went through.
            deletingId.value = null
            // Bumping the key triggers a reload of the list
            reloadKey.intValue += 1
        }.onFailure {
            // reloadKey is not bumped on failure, so the list is not reloaded.
            actionMessage.value = parseApiError(it)
            deletingId.value = null
        }
    }
}
