/*
 * Renders the admin announcements screen from Compose state. A keyed effect fetches the list and
 * the manage flag, and a confirm dialog runs deletion on the remembered coroutine scope. The page
 * body shows an edit form, an empty notice or one card per announcement. The editing, reload-key
 * and action-message holders are handed to the edit form item as state objects so it can read and
 * change them directly.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AnnouncementDto
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi
import kotlinx.coroutines.launch

// Announcements list: loads the announcements, shows errors and messages, and offers
// edit and delete actions for each entry. Bumping reloadKey reloads the list.
@Composable
fun AdminAnnouncementsListScreen(
    container: AppContainer,
    modifier: Modifier = Modifier,
) {
    var items by remember { mutableStateOf<List<AnnouncementDto>>(emptyList()) }
    var canManage by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    // Kept as a state object, not only a delegate, so the edit form item can receive the same
    // holder.
    val reloadKeyState = remember { mutableIntStateOf(0) }
    var reloadKey by reloadKeyState
    val editingState = remember { mutableStateOf<AnnouncementDto?>(null) }
    var editing by editingState
    var deleting by remember { mutableStateOf<AnnouncementDto?>(null) }
    val actionMessageState = remember { mutableStateOf<String?>(null) }
    var actionMessage by actionMessageState
    val scope = rememberCoroutineScope()

    // Restarts whenever reloadKey changes. On failure only error is set, so items and canManage
    // keep their last loaded values.
    LaunchedEffect(reloadKey) {
        try {
            val data = unwrapApi(container.api.service.adminAnnouncements())
            items = data.announcements
            canManage = data.canManageFullAccess
            // Clearing error here hides a message left by an earlier failed load.
            error = null
        } catch (t: Throwable) {
            error = parseApiError(t)
        }
    }

    deleting?.let { dto ->
        AdminConfirmDeleteDialog(
            title = "Delete announcement?",
            message = dto.announcement,
            onConfirm = {
                scope.launch {
                    try {
                        // A null message in the response falls back to the default text on the
                        // next line.
                        val res = submitAdminAction(container, "delete_announcement", mapOf("id" to dto.id))
                        actionMessage = res.message ?: "Announcement deleted."
                        // Incremented only on success, for example from 0 to 1, which relaunches
                        // the fetch effect above.
                        reloadKey++
                    } catch (t: Throwable) {
                        actionMessage = parseApiError(t)
                    } finally {
                        // Runs in finally so the dialog closes whether the delete succeeded or
                        // failed.
                        deleting = null
                    }
                }
            },
            onDismiss = { deleting = null },
        )
    }

    AdminPageLayout("View Announcements", modifier) {
        adminError(error)
        actionMessage?.let { adminMessageCard(it) }
        // While an entry is being edited, the form replaces the whole list, including the empty
        // notice.
        if (editing != null) {
            item {
                with(AnnouncementEditFormItem(editingState, scope, container, reloadKeyState, actionMessageState)) { Content() }
            }
        } else if (items.isEmpty()) {
            adminMessageCard("No announcements found.")
        } else {
            // Each card shows only the detail lines that are present, and a blank venue is left
            // out.
            items.forEach { item ->
                adminManageCard(
                    title = item.announcement,
                    lines = listOfNotNull(
                        item.dueDate?.let { "Due: $it" },
                        item.venue?.takeIf { it.isNotBlank() }?.let { "Venue: $it" },
                        item.committeeName?.let { "Committee: $it" },
                    ),
                    canManage = canManage,
                    onEdit = { editing = item },
                    onDelete = { deleting = item },
                )
            }
        }
    }
}
