/*
 * Shows the inline edit form for the announcement that is currently selected for editing, inside a
 * lazy list item. It reads that announcement through getEditingAnnouncement and seeds three text
 * states from it. It then passes those states to AnnouncementEditFields, together with the shared
 * editing, reloadKey and actionMessage states, the coroutine scope and the container.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AnnouncementDto

import kotlinx.coroutines.CoroutineScope

internal class AnnouncementEditFormItem(
    private val editing: MutableState<AnnouncementDto?>,
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val reloadKey: MutableIntState,
    private val actionMessage: MutableState<String?>
) {
    @Composable
    fun LazyItemScope.Content() {
        // The double-bang throws if getEditingAnnouncement returns null, so this item must only be
        // composed while an announcement is being edited.
        val editItem = getEditingAnnouncement(editing)!!
        // Field states are reset whenever a different announcement is being edited
        val text = remember(editItem.id) { mutableStateOf(editItem.announcement) }
        // A missing due date or venue becomes an empty string, so these text states never hold
        // null.
        val due = remember(editItem.id) { mutableStateOf(editItem.dueDate ?: "") }
        val venue = remember(editItem.id) { mutableStateOf(editItem.venue ?: "") }
        AdminInlineEditCard(
            "Edit Announcement",
        ) {
            AnnouncementEditFields(
                text,
                due,
                venue,
                scope,
                container,
                editing,
                reloadKey,
                actionMessage
            )
        }
    }
}
