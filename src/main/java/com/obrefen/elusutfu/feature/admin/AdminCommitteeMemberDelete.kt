/*
 * Keeps an admin committee members screen's state in Compose state holders owned by the caller,
 * reached through thin private get/set wrappers. The edit and delete handlers only record the
 * chosen member. deleteCommitteeMember then sends a delete_committee_member admin action built
 * from the committee id and the member's fields. On either outcome it stores a message and clears
 * the deleting selection, and only a success increments the reload key.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminCommitteeMemberDto
import com.obrefen.elusutfu.core.network.parseApiError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// State accessors and click handlers used by the committee members screen.

private fun getCommitteeId(committeeIdState: MutableState<String>): String = committeeIdState.value

private fun setCommitteeId(committeeIdState: MutableState<String>, value: String) {
    committeeIdState.value = value
}

private fun getItems(itemsState: MutableState<List<AdminCommitteeMemberDto>>): List<AdminCommitteeMemberDto> =
    itemsState.value

private fun setItems(itemsState: MutableState<List<AdminCommitteeMemberDto>>, value: List<AdminCommitteeMemberDto>) {
    itemsState.value = value
}

private fun getCanManage(canManageState: MutableState<Boolean>): Boolean = canManageState.value

private fun setCanManage(canManageState: MutableState<Boolean>, value: Boolean) {
    canManageState.value = value
}

private fun getError(errorState: MutableState<String?>): String? = errorState.value

private fun setError(errorState: MutableState<String?>, value: String?) {
    errorState.value = value
}

/**
 * intValue reads the primitive int, so no boxed Integer is created.
 */
private fun getReloadKey(reloadKeyState: MutableIntState): Int = reloadKeyState.intValue

private fun setReloadKey(reloadKeyState: MutableIntState, value: Int) {
    reloadKeyState.intValue = value
}

private fun getEditing(editingState: MutableState<AdminCommitteeMemberDto?>): AdminCommitteeMemberDto? =
    editingState.value

private fun setEditing(editingState: MutableState<AdminCommitteeMemberDto?>, value: AdminCommitteeMemberDto?) {
    editingState.value = value
}

private fun getDeleting(deletingState: MutableState<AdminCommitteeMemberDto?>): AdminCommitteeMemberDto? =
    deletingState.value

private fun setDeleting(deletingState: MutableState<AdminCommitteeMemberDto?>, value: AdminCommitteeMemberDto?) {
    deletingState.value = value
}

private fun getActionMessage(actionMessageState: MutableState<String?>): String? = actionMessageState.value

private fun setActionMessage(actionMessageState: MutableState<String?>, value: String?) {
    actionMessageState.value = value
}

// Confirms a delete: the removal runs in a coroutine that updates the screen state when done.
internal fun deleteCommitteeMember(
    scope: CoroutineScope,
    container: AppContainer,
    member: AdminCommitteeMemberDto,
    committeeIdState: MutableState<String>,
    deletingState: MutableState<AdminCommitteeMemberDto?>,
    reloadKeyState: MutableIntState,
    actionMessageState: MutableState<String?>,
) {
    scope.launch {
        runCatching {
            // The row is identified by committee, person, designation and term period together,
            // and the committee id is read when the coroutine runs rather than when the delete was
            // chosen.
            val payload = mapOf(
                "committeeId" to getCommitteeId(committeeIdState),
                "personId" to member.personId,
                "designation" to member.designation,
                "termPeriodId" to member.termPeriodId,
            )
            // Anything thrown here, including while building the payload, is caught by runCatching
            // and sent to onFailure; on success the returned message becomes the action message.
            submitAdminAction(container, "delete_committee_member", payload)
        }.onSuccess {
            setActionMessage(actionMessageState, it.message)
            // Clearing the selection on both paths means a failed delete does not leave the member
            // marked for deletion.
            setDeleting(deletingState, null)
            // The key is read and then written one higher, for example 3 becomes 4, so any code
            // observing it sees a change after each successful delete.
            setReloadKey(reloadKeyState, getReloadKey(reloadKeyState) + 1)
        }.onFailure {
            // The reload key stays unchanged here, and parseApiError supplies the text shown for
            // the failure.
            setActionMessage(actionMessageState, parseApiError(it))
            setDeleting(deletingState, null)
        }
    }
}

private fun onEditMember(member: AdminCommitteeMemberDto, editingState: MutableState<AdminCommitteeMemberDto?>) {
    setEditing(editingState, member)
}

/**
 * This only records the member; nothing is sent until deleteCommitteeMember is called for it.
 */
private fun onDeleteMember(member: AdminCommitteeMemberDto, deletingState: MutableState<AdminCommitteeMemberDto?>) {
    setDeleting(deletingState, member)
}
