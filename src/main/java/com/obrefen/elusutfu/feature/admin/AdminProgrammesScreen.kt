/*
 * Fetches the admin programme list, shows each programme as a card, and opens either an edit view
 * or a delete confirmation for one chosen row. Changing reloadKey re-runs the fetch. The raw state
 * objects for reloadKey, editing, deleting and the action message are passed to the delete action
 * and the edit content, so that code can write them directly.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminProgrammeUpdateRequestDto
import com.obrefen.elusutfu.core.network.ProgramItemDto
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi
import kotlinx.coroutines.launch

@Composable
fun AdminProgrammesScreen(container: AppContainer, modifier: Modifier = Modifier) {
    var items by remember { mutableStateOf<List<ProgramItemDto>>(emptyList()) }
    var canManage by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    // Kept as a state object, not only a delegated Int, so other functions can change it and
    // trigger a refetch.
    val reloadKeyState = remember { mutableIntStateOf(0) }
    var reloadKey by reloadKeyState
    val editingState = remember { mutableStateOf<ProgramItemDto?>(null) }
    var editing by editingState
    val deletingState = remember { mutableStateOf<ProgramItemDto?>(null) }
    var deleting by deletingState
    val actionMessageState = remember { mutableStateOf<String?>(null) }
    var actionMessage by actionMessageState
    val scope = rememberCoroutineScope()

    // Reloads the list whenever reloadKey changes.
    LaunchedEffect(reloadKey) {
        try {
            val payload = unwrapApi(container.api.service.adminPortalProgrammes())
            items = payload.items
            canManage = payload.canManageFullAccess
            // A successful load clears any error left from an earlier failure.
            error = null
        } catch (exception: Throwable) {
            // Items and canManage keep their last values, so a failed reload still shows the old
            // list under the error.
            error = parseApiError(exception)
        }
    }

    // The dialog appears only while a row is marked for deletion. Dismissing it sets deleting back
    // to null.
    deleting?.let { row ->
        AdminConfirmDeleteDialog(
            title = "Delete programme?",
            message = row.activity.orEmpty(),
            onConfirm = {
                scope.launch { deleteProgrammeAction(container, row, actionMessageState, deletingState, reloadKeyState) }
            },
            onDismiss = { deleting = null },
        )
    }

    AdminPageLayout("View Programmes", modifier) {
        adminError(error)
        actionMessage?.let { adminMessageCard(it) }
        // While any row is being edited, the list is hidden and only the edit content is shown.
        if (editing != null) {
            item { with(AdminProgrammesItemContent(editingState, scope, container, reloadKeyState, actionMessageState)) { invoke() } }
        } else if (items.isEmpty()) {
            adminMessageCard("No programmes found.")
        } else {
            items.forEach { row ->
                adminManageCard(
                    title = row.programDate.orEmpty(),
                    lines = listOfNotNull(row.activity, row.prayerLeader?.let { "Prayer: $it" }, row.mc?.let { "MC: $it" }),
                    canManage = canManage,
                    onEdit = { editing = row },
                    onDelete = { deleting = row },
                )
            }
        }
    }
}
