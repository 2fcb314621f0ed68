/*
 * Wraps the budget screen's Compose state holders in typed read and write helpers, and provides
 * callbacks that pick a line to edit or delete and that start a delete. Each helper only gets or
 * sets the holder's value, so Compose sees each change as a normal state write. A delete runs in a
 * coroutine launched on the caller's scope. That coroutine gets the same message, deleting and
 * reload-key holders that the screen reads.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminBudgetLineDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// State accessors for the budget screen and the callbacks that start a delete or select a line.

internal fun MutableState<String>.readPeriod(): String = value
internal fun MutableState<String>.writePeriod(s: String) { value = s }
internal fun MutableState<List<AdminBudgetLineDto>>.readItems(): List<AdminBudgetLineDto> = value
internal fun MutableState<List<AdminBudgetLineDto>>.writeItems(list: List<AdminBudgetLineDto>) {
    value = list
}

internal fun MutableState<Boolean>.readCanManage(): Boolean = value
internal fun MutableState<Boolean>.writeCanManage(canManage: Boolean) { value = canManage }
internal fun MutableState<String?>.readError(): String? = value
internal fun MutableState<String?>.writeError(s: String?) { value = s }

/**
 * The reload key is an int held in MutableIntState and is accessed through intValue rather than
 * value, which avoids boxing.
 */
internal fun MutableIntState.readReloadKey(): Int = intValue
internal fun MutableIntState.writeReloadKey(i: Int) { intValue = i }
internal fun MutableState<AdminBudgetLineDto?>.readEditing(): AdminBudgetLineDto? = value
internal fun MutableState<AdminBudgetLineDto?>.writeEditing(dto: AdminBudgetLineDto?) {
    value = dto
}
internal fun MutableState<AdminBudgetLineDto?>.readDeleting(): AdminBudgetLineDto? = value
internal fun MutableState<AdminBudgetLineDto?>.writeDeleting(dto: AdminBudgetLineDto?) {
    value = dto
}
internal fun MutableState<String?>.readActionMessage(): String? = value
internal fun MutableState<String?>.writeActionMessage(s: String?) {
    value = s
}

/**
 * Returns at once; BudgetDeleteAction runs later in a child coroutine of this scope, so it is
 * cancelled if the scope ends first.
 */
internal fun CoroutineScope.deleteBudgetLine(
    container: AppContainer,
    target: AdminBudgetLineDto,
    actionMessage: MutableState<String?>,
    deleting: MutableState<AdminBudgetLineDto?>,
    reloadKey: MutableIntState,
) {
    launch { BudgetDeleteAction(container, target, actionMessage, deleting, reloadKey).run() }
}

/**
 * A null line is written as is, so the same call can also reset editing to null.
 */
internal fun openBudgetEdit(line: AdminBudgetLineDto?, editing: MutableState<AdminBudgetLineDto?>) {
    editing.writeEditing(line)
}

/**
 * Only records the line; no delete starts until deleteBudgetLine is called.
 */
internal fun requestBudgetDelete(line: AdminBudgetLineDto?, deleting: MutableState<AdminBudgetLineDto?>) {
    deleting.writeDeleting(line)
}
