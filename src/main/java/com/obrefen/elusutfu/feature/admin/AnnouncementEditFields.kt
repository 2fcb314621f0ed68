/*
 * Shows edit fields and Cancel/Update buttons for one announcement, with all state owned by the
 * caller. Update launches a coroutine that sends an "update_announcement" action built from the
 * fields. On success it clears the editing target and bumps the reload counter. On failure it
 * writes the parsed error into actionMessage.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AnnouncementDto
import com.obrefen.elusutfu.core.network.parseApiError

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ColumnScope.AnnouncementEditFields(
    text: MutableState<String>,
    due: MutableState<String>,
    venue: MutableState<String>,
    scope: CoroutineScope,
    container: AppContainer,
    editing: MutableState<AnnouncementDto?>,
    reloadKey: MutableIntState,
    actionMessage: MutableState<String?>,
) {
    // Each field writes straight into the caller's state, and Update reads these values when it is
    // pressed.
    AdminFormTextField(text.value, { text.value = it }, "Announcement")
    AdminFormTextField(due.value, { due.value = it }, "Due Date")
    AdminFormTextField(venue.value, { venue.value = it }, "Venue")
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
        // Cancel only clears editing and leaves the typed text in the field states.
        OutlinedButton(
            onClick = { editing.value = null },
            modifier = Modifier.weight(1f),
        ) { Text("Cancel") }
        AdminSaveButton("Update") {
            scope.launch {
                runCatching {
                    // This sits inside runCatching, so a null editing value throws and is reported
                    // through actionMessage.
                    val current = editing.value!!
                    submitAdminAction(
                        container,
                        "update_announcement",
                        mapOf(
                            "id" to current.id,
                            "announcement" to text.value.trim(),
                            "dueDate" to due.value.trim(),
                            "venue" to venue.value.trim(),
                        ),
                    )
                    // This runs only if submitAdminAction returns without throwing, so a failed
                    // update leaves the form open.
                    editing.value = null
                    // Bumping the key triggers a reload of the list
                    reloadKey.intValue++
                }.onFailure { actionMessage.value = parseApiError(it) }
            }
        }
    }
}
