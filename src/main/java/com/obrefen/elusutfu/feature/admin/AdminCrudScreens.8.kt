package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminBudgetLineDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// State accessors for the budget screen and the callbacks that start a delete or select a line.

internal fun readPeriod(period: MutableState<String>): String = period.value
/**
 * Writing a Compose state value recomposes whatever read it.
 */
private fun writePeriod(period: MutableState<String>, s: String) { period.value = s }
private fun readItems(items: MutableState<List<AdminBudgetLineDto>>): List<AdminBudgetLineDto> = items.value
private fun writeItems(items: MutableState<List<AdminBudgetLineDto>>, list: List<AdminBudgetLineDto>) {
    items.value = list
}

private fun readCanManage(canManage: MutableState<Boolean>): Boolean = canManage.value
private fun writeCanManage(canManage: MutableState<Boolean>, z: Boolean) { canManage.value = z }
private fun readError(error: MutableState<String?>): String? = error.value
private fun writeError(error: MutableState<String?>, s: String?) { error.value = s }

/**
 * MutableIntState holds a plain Int, so reads and writes avoid boxing.
 */
internal fun readReloadKey(reloadKey: MutableIntState): Int = reloadKey.intValue
internal fun writeReloadKey(reloadKey: MutableIntState, i: Int) { reloadKey.intValue = i }
internal fun readEditing(editing: MutableState<AdminBudgetLineDto?>): AdminBudgetLineDto? = editing.value
internal fun writeEditing(editing: MutableState<AdminBudgetLineDto?>, dto: AdminBudgetLineDto?) {
    editing.value = dto
}
private fun readDeleting(deleting: MutableState<AdminBudgetLineDto?>): AdminBudgetLineDto? = deleting.value
internal fun writeDeleting(deleting: MutableState<AdminBudgetLineDto?>, dto: AdminBudgetLineDto?) {
    deleting.value = dto
}
private fun readActionMessage(actionMessage: MutableState<String?>): String? = actionMessage.value
internal fun writeActionMessage(actionMessage: MutableState<String?>, s: String?) {
    actionMessage.value = s
}

private fun launchBudgetDelete(
    scope: CoroutineScope,
    container: AppContainer,
    target: AdminBudgetLineDto,
    actionMessage: MutableState<String?>,
    deleting: MutableState<AdminBudgetLineDto?>,
    reloadKey: MutableIntState,
) {
    // The delete runs in the caller's scope, so this returns before it finishes, and cancelling
    // that scope also cancels the delete.
    scope.launch { runBudgetDelete(container, target, actionMessage, deleting, reloadKey) }
}

/**
 * Passing null ends editing, and only one line can be edited at a time.
 */
private fun selectForEdit(line: AdminBudgetLineDto?, editing: MutableState<AdminBudgetLineDto?>) {
    writeEditing(editing, line)
}

/**
 * Passing null clears the pending delete. A new line replaces the earlier one instead of queueing
 * behind it.
 */
private fun selectForDelete(line: AdminBudgetLineDto?, deleting: MutableState<AdminBudgetLineDto?>) {
    writeDeleting(deleting, line)
}
