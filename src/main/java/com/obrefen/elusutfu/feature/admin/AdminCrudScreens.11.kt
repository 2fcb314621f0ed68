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
    var reloadKey by remember { mutableIntStateOf(0) }
    var editing by remember { mutableStateOf<ProgramItemDto?>(null) }
    var deleting by remember { mutableStateOf<ProgramItemDto?>(null) }
    // Nothing here resets actionMessage; the latest result stays on screen until another action
    // replaces it.
    var actionMessage by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // Reloads the list whenever reloadKey changes.
    LaunchedEffect(reloadKey) {
        try {
            val payload = unwrapApi(container.api.service.adminPortalProgrammes())
            // On failure, items and canManage keep their last values, so the previous list stays
            // visible under the error.
            items = payload.items
            canManage = payload.canManageFullAccess
            error = null
        } catch (exception: Throwable) {
            error = parseApiError(exception)
        }
    }

    deleting?.let { row ->
        AdminConfirmDeleteDialog(
            title = "Delete programme?",
            body = row.activity.orEmpty(),
            onConfirm = {
                scope.launch {
                    runCatching { container.api.service.adminDeleteProgramme(row.id) }
                        .onSuccess {
                            actionMessage = "Programme deleted."
                            // deleting is cleared only on success, so a failed delete leaves the
                            // dialog open with the error shown in actionMessage.
                            deleting = null
                            // Bumping reloadKey restarts the LaunchedEffect above, which fetches
                            // the list again.
                            reloadKey++
                        }
                        .onFailure { actionMessage = parseApiError(it) }
                }
            },
            onDismiss = { deleting = null },
        )
    }

    AdminPageLayout("View Programmes", modifier) {
        adminError(error)
        actionMessage?.let { adminMessageCard(it) }
        // While a row is being edited, only the edit form renders and the list is hidden.
        if (editing != null) {
            item {
                // editing is a delegated state property, so Kotlin cannot smart-cast it after the
                // null check; the !! reads it again inside the item.
                val row = editing!!
                AdminSectionCard("Edit — ${row.activity}") {
                    // Keyed on row.id so opening a different row re-seeds every field from that
                    // row; without the key, text typed for the previous row would carry over.
                    var activity by remember(row.id) { mutableStateOf(row.activity.orEmpty()) }
                    var theme by remember(row.id) { mutableStateOf(row.theme.orEmpty()) }
                    var scripture by remember(row.id) { mutableStateOf(row.mainScripture.orEmpty()) }
                    var prayer by remember(row.id) { mutableStateOf(row.prayerLeader.orEmpty()) }
                    var mc by remember(row.id) { mutableStateOf(row.mc.orEmpty()) }
                    var note by remember(row.id) { mutableStateOf(row.noteToSelf.orEmpty()) }
                    AdminField("Activity", activity) { activity = it }
                    AdminField("Theme", theme) { theme = it }
                    AdminField("Main scripture", scripture) { scripture = it }
                    AdminField("Prayer leader", prayer) { prayer = it }
                    AdminField("MC", mc) { mc = it }
                    AdminField("Note to self", note) { note = it }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Button(onClick = {
                            scope.launch {
                                runCatching {
                                    // Blank fields are sent as null rather than as empty or
                                    // whitespace strings.
                                    container.api.service.adminUpdateProgramme(
                                        row.id,
                                        AdminProgrammeUpdateRequestDto(
                                            activity = activity.ifBlank { null },
                                            theme = theme.ifBlank { null },
                                            mainScripture = scripture.ifBlank { null },
                                            prayerLeader = prayer.ifBlank { null },
                                            mc = mc.ifBlank { null },
                                            noteToSelf = note.ifBlank { null },
                                        ),
                                    )
                                }.onSuccess {
                                    actionMessage = "Programme updated."
                                    editing = null
                                    reloadKey++
                                }.onFailure { actionMessage = parseApiError(it) }
                            }
                        }) { Text("Save") }
                        // Cancel discards the edits without sending a request.
                        OutlinedButton(onClick = { editing = null }) { Text("Cancel") }
                    }
                }
            }
        } else if (items.isEmpty()) {
            adminMessageCard("No programmes found.")
        } else {
            // Null activity, prayer leader or MC values are dropped from the lines. The server's
            // canManage flag decides whether edit and delete are offered.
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
