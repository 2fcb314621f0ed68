/*
 * Private extension properties give each Compose state holder of the admin pledges screen a named
 * accessor that reads and writes its value, so assignments go through the observable state.
 * launchPledgeDeletion hands one pledge, together with the message, deleting and reload key
 * holders, to deleteAdminPledge inside a coroutine on the caller's scope. markDeleting stores a
 * pledge in the deleting holder.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminPledgeRowDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Accessors for the observable state of the admin pledges screen.

private var MutableState<List<AdminPledgeRowDto>>.items: List<AdminPledgeRowDto>
    get() = value
    set(value) {
        // Writing value notifies any composable that read it, so the UI recomposes.
        this.value = value
    }

private var MutableState<Boolean>.canManage: Boolean
    get() = value
    set(value) {
        this.value = value
    }

private var MutableState<String?>.error: String?
    get() = value
    set(value) {
        this.value = value
    }

private var MutableIntState.reloadKey: Int
    get() = intValue
    set(value) {
        // Goes through intValue, so the Int is read and written without boxing.
        intValue = value
    }

private var MutableState<AdminPledgeRowDto?>.paying: AdminPledgeRowDto?
    get() = value
    set(value) {
        this.value = value
    }

private var MutableState<AdminPledgeRowDto?>.deleting: AdminPledgeRowDto?
    get() = value
    set(value) {
        this.value = value
    }

private var MutableState<String>.payAmount: String
    get() = value
    set(value) {
        this.value = value
    }

private var MutableState<String?>.actionMessage: String?
    get() = value
    set(value) {
        this.value = value
    }

private fun launchPledgeDeletion(
    scope: CoroutineScope,
    container: AppContainer,
    target: AdminPledgeRowDto,
    actionMessage: MutableState<String?>,
    deleting: MutableState<AdminPledgeRowDto?>,
    reloadKey: MutableIntState,
) {
    // The caller returns at once, and cancelling the scope also cancels the pending
    // deleteAdminPledge call.
    scope.launch {
        deleteAdminPledge(container, target, actionMessage, deleting, reloadKey)
    }
}

// Marks the given pledge as the one awaiting delete confirmation.
private fun markDeleting(
    pledge: AdminPledgeRowDto,
    deleting: MutableState<AdminPledgeRowDto?>,
) {
    deleting.deleting = pledge
}
