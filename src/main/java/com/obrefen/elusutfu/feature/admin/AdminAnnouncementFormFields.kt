/*
 * Renders the admin form for creating an announcement: text fields, an optional committee picker,
 * a save button and a status message, all bound to MutableState values the caller owns. Each edit
 * writes straight into that state. Saving launches a coroutine on the given scope that submits the
 * current values, then reports success and clears only the announcement text. Content() extends
 * ColumnScope, so it must be called inside a Column.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminCreateAnnouncementRequest
import com.obrefen.elusutfu.core.network.AdminFormCommitteeOption
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AdminAnnouncementFormFields(
    private val committees: List<AdminFormCommitteeOption>,
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val announcement: MutableState<String>,
    private val dueDate: MutableState<String>,
    private val venue: MutableState<String>,
    private val committeeId: MutableState<String>,
    private val message: MutableState<String?>,
) {
    @Composable
    fun ColumnScope.Content() {
        AdminFormTextField(value = announcement.value, onValueChange = { announcement.value = it }, label = "Announcement")
        AdminFormTextField(value = dueDate.value, onValueChange = { dueDate.value = it }, label = "Due Date (YYYY-MM-DD)")
        AdminFormTextField(value = venue.value, onValueChange = { venue.value = it }, label = "Venue")
        // With no committees the picker is not shown, and committeeId keeps whatever value it
        // already holds.
        if (committees.isNotEmpty()) {
            AdminCommitteeDropdown(
                label = "Committee",
                options = committees,
                selectedCommitteeId = committeeId.value,
                onSelect = { committeeId.value = it.committeeId },
            )
        }
        // Remembered per scope and container, so the same lambda survives recompositions; it still
        // sends current field values because it reads the states when it runs, not when it is
        // created.
        val onSave: () -> Unit = remember(scope, container) {
            {
                scope.launch {
                    runCatching {
                        // A blank committee selection falls back to "DCON".
                        unwrapApi(container.api.service.adminCreateAnnouncement(AdminCreateAnnouncementRequest(announcement.value, dueDate.value, committeeId.value.ifBlank { "DCON" }, venue.value)))
                        message.value = "Announcement saved"
                        announcement.value = ""
                    }.onFailure { message.value = parseApiError(it) }
                }
            }
        }
        AdminSaveButton(label = "Save Announcement", onClick = onSave)
        AdminFormMessage(message = message.value)
    }
}
