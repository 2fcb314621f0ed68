/*
 * Shows the admin list of committees fetched from the API, with edit and delete actions that
 * depend on a flag the server returns. Screen state lives in remembered holders. Bumping reloadKey
 * reruns the fetch effect, and both the delete confirmation and the inline editor receive that key
 * so they can refresh the list after acting.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminCommitteeDto
import com.obrefen.elusutfu.core.network.AdminCommitteesData
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi

@Composable
fun AdminCommitteesListScreen(container: AppContainer, modifier: Modifier = Modifier) {
    val items = remember { mutableStateOf<List<AdminCommitteeDto>>(emptyList()) }
    val canManage = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // Its number has no meaning of its own; only a change matters, because it keys the fetch
    // effect below.
    val reloadKey = remember { mutableIntStateOf(0) }
    val editing = remember { mutableStateOf<AdminCommitteeDto?>(null) }
    val deleting = remember { mutableStateOf<AdminCommitteeDto?>(null) }
    val actionMessage = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // Reloads the committee list whenever the reload key is bumped.
    LaunchedEffect(reloadKey.value) {
        try {
            // A throw from the request or from unwrapping goes to the catch, which sets only the
            // error text and keeps the previously loaded items and canManage values.
            val api = unwrapApi<AdminCommitteesData>(container.api.service.adminPortalCommittees())
            items.value = api.items
            canManage.value = api.canManageFullAccess
            error.value = null
        } catch (e: Throwable) {
            error.value = parseApiError(e)
        }
    }
    // Copied to a local because a delegated state read cannot be smart-cast to non-null.
    val committeeToDelete = deleting.value
    if (committeeToDelete != null) {
        val committee = committeeToDelete
        AdminConfirmDeleteDialog(
            title = "Delete committee?",
            message = "Delete ${committee.committeeName}?",
            onConfirm = { adminCommitteeDeleteConfirm(scope, container, committee, actionMessage, deleting, reloadKey) },
            onDismiss = { deleting.value = null }
        )
    }
    AdminPageLayout(title = "Manage Committees", modifier = modifier) {
        adminError(error.value)
        actionMessage.value?.let { adminMessageCard(it) }
        // While a committee is being edited, the editor is the only item shown and the list is
        // hidden.
        if (editing.value != null) {
            item { AdminCommitteeItemContent(editing, scope, container, reloadKey, actionMessage)(this) }
        } else if (items.value.isEmpty()) {
            adminMessageCard("No committees found.")
        } else {
            // The same canManage flag is passed to every card.
            items.value.forEach { committee ->
                adminManageCard(
                    title = committee.committeeName,
                    lines = listOf("ID: ${committee.committeeId}"),
                    canManage = canManage.value,
                    onEdit = { editing.value = committee },
                    onDelete = { deleting.value = committee }
                )
            }
        }
    }
}
