/*
 * Builds the admin children page's lazy list items and runs the page's save and delete requests.
 * The list, editor and delete flow share state holders owned by the caller. Tapping edit on a card
 * sets editing, which swaps the list for an inline editor. Tapping delete only sets deleting, and
 * nothing is sent until confirmChildDelete runs. A successful save or delete writes actionMessage
 * and increments reloadKey, while a failure writes only the parsed error.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminChildDto
import com.obrefen.elusutfu.core.network.parseApiError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The children page's items: the search field, messages, the inline editor or the list. */
internal fun childrenList(
    route: AdminRoute,
    filtered: List<AdminChildDto>,
    query: MutableState<String>,
    error: MutableState<String?>,
    actionMessage: MutableState<String?>,
    editing: MutableState<AdminChildDto?>,
    scope: CoroutineScope,
    container: AppContainer,
    reloadKey: MutableIntState,
    canManage: MutableState<Boolean>,
    deleting: MutableState<AdminChildDto?>,
    layout: LazyListScope,
) = with(layout) {
        // Search
        if (route == AdminRoute.SS_CHILD_SEARCH) {
            // The field appears only on the search route; elsewhere query stays empty and the
            // whole list shows.
            item {
                OutlinedTextField(
                    value = query.value,
                    onValueChange = { query.value = it },
                    label = { Text("Search children") },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true
                )
            }
        }

        // Error and action messages come after the search field and before the editor or list, so
        // they stay visible in every state below.
        adminError(error.value)
        actionMessage.value?.let { adminMessageCard(it) }

        // Edit form inline

        val target = editing.value
        // While a child is being edited, the editor replaces the list and the empty message, even
        // when filtered has entries.
        if (target != null) {
            item {
                // Keyed on the child, so opening another child re-seeds the fields.
                val surname = remember(target.id) { mutableStateOf(target.surname) }
                val name = remember(target.id) { mutableStateOf(target.name) }
                val dob = remember(target.id) { mutableStateOf(target.dateOfBirth) }
                val gender = remember(target.id) { mutableStateOf(target.gender) }
                AdminInlineEditCard("Edit Child") {
                    ChildEditFields(surname, name, dob, gender, scope, container, editing, reloadKey, actionMessage)
                }
            }
        } else if (filtered.isEmpty()) {
            // Shown when filtered is empty, for example when the query matches no child.
            adminMessageCard("No children found.")
        } else {
            // There is one card per child. Edit and delete only record the chosen child, and the
            // real work happens later through the editor or the delete confirmation.
            filtered.forEach { c ->
                adminManageCard(
                    title = "${c.surname}, ${c.name}",
                    lines = listOf("${c.gender} • DOB ${c.dateOfBirth}"),
                    canManage = canManage.value,
                    onEdit = { editing.value = c },
                    onDelete = { deleting.value = c }
                )
            }
        }
}

/** Sends the edited child on the add form's keys plus its id; the editor closes only on success. */
internal suspend fun saveAdminChild(
    container: AppContainer,
    editing: MutableState<AdminChildDto?>,
    surname: MutableState<String>,
    name: MutableState<String>,
    dateOfBirth: MutableState<String>,
    gender: MutableState<String>,
    reloadKey: MutableIntState,
    actionMessage: MutableState<String?>,
) {
    // Any exception from building the payload or submitting is caught. It ends up as a parsed
    // error message.
    runCatching {
        // Text fields are trimmed, so "  Smith " is sent as "Smith". Gender is sent untouched.
        val payload = mapOf(
            "id" to editing.value!!.id,
            "surname" to surname.value.trim(),
            "name" to name.value.trim(),
            "dateOfBirth" to dateOfBirth.value.trim(),
            "gender" to gender.value,
        )
        // The server's message wins, and the fixed text is used only when it is null.
        actionMessage.value = submitAdminAction(container, "update_child", payload).message ?: "Child updated"
        // These two lines run only after the submit returns. A failure leaves editing set, so the
        // editor stays open with what the user typed.
        editing.value = null
        reloadKey.intValue += 1
    }.onFailure { actionMessage.value = parseApiError(it) }
}

/** The dialog closes either way; only a successful delete reloads the list. */
internal fun confirmChildDelete(
    scope: CoroutineScope,
    container: AppContainer,
    target: AdminChildDto,
    actionMessage: MutableState<String?>,
    deleting: MutableState<AdminChildDto?>,
    reloadKey: MutableIntState,
) {
    scope.launch {
        // Success and failure each set actionMessage. Only success increments reloadKey.
        runCatching { submitAdminAction(container, "delete_child", mapOf("id" to target.id)) }
            .onSuccess { actionMessage.value = it.message ?: "Child deleted"; reloadKey.intValue += 1 }
            .onFailure { actionMessage.value = parseApiError(it) }
        deleting.value = null
    }
}
