/*
 * Wraps reads and writes of the Compose state an admin committee screen shares: the committee
 * being edited, the one pending deletion, a reload counter and an action message.
 * adminCommitteeDeleteConfirm passes these same holders into a coroutine, so it can update them
 * after the caller returns.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminCommitteeDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Int addition wraps, so Int.MAX_VALUE becomes Int.MIN_VALUE, which still differs and is seen as a
 * change.
 */
private fun MutableIntState.inc() { intValue += 1 }

private fun readReloadKey(reloadKey: MutableIntState) = reloadKey.intValue

private fun writeReloadKey(reloadKey: MutableIntState, value: Int) {
    reloadKey.intValue = value
}

private fun openEditCommittee(c: AdminCommitteeDto, editing: MutableState<AdminCommitteeDto?>) {
    editing.value = c
}

private fun readEditing(editing: MutableState<AdminCommitteeDto?>) = editing.value

private fun writeEditing(editing: MutableState<AdminCommitteeDto?>, value: AdminCommitteeDto?) {
    editing.value = value
}

private fun readDeleting(deleting: MutableState<AdminCommitteeDto?>) = deleting.value

private fun writeDeleting(deleting: MutableState<AdminCommitteeDto?>, value: AdminCommitteeDto?) {
    deleting.value = value
}

/**
 * A non-null value marks the committee awaiting delete confirmation, and null means none.
 */
private fun confirmDeleteCommittee(c: AdminCommitteeDto, deleting: MutableState<AdminCommitteeDto?>) {
    deleting.value = c
}

// Deletes the committee in the background, then closes the confirmation and reloads the list.
internal fun adminCommitteeDeleteConfirm(
    scope: CoroutineScope,
    container: AppContainer,
    target: AdminCommitteeDto,
    message: MutableState<String?>,
    deleting: MutableState<AdminCommitteeDto?>,
    reloadKey: MutableIntState
) {
    // launch returns at once, and cancelling scope also cancels this deletion.
    scope.launch { deleteCommittee(container, target, message, deleting, reloadKey) }
}

private fun readActionMessage(actionMessage: MutableState<String?>) = actionMessage.value

private fun writeActionMessage(actionMessage: MutableState<String?>, value: String?) {
    actionMessage.value = value
}
