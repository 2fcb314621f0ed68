/*
 * Shows an admin member search page: a search item, result cards with edit and delete actions, a
 * confirm dialog before deleting, and a full-screen edit form. All screen state lives in
 * remembered mutable holders passed by reference to searchMembers, deleteMember and the page
 * items, which can write them and so cause recomposition. A search runs when the screen first
 * composes and again when the edit form goes back.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.MemberListItemDto
import kotlinx.coroutines.launch

@Composable
fun AdminMembersSearchScreen(
    container: AppContainer,
    modifier: Modifier = Modifier,
) {
    val query = remember { mutableStateOf("") }
    val results = remember { mutableStateOf<List<MemberListItemDto>>(emptyList()) }
    // Starts false and is passed unchanged to every member card.
    val canManage = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // A non-null member opens the confirm dialog; Dismiss and Cancel both set it back to null.
    val deletingMember = remember { mutableStateOf<MemberListItemDto?>(null) }
    val editingMember = remember { mutableStateOf<MemberListItemDto?>(null) }
    val actionMessage = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so it runs once per entry into composition, not on each query change.
    LaunchedEffect(Unit) { searchMembers(scope, container, query, results, canManage, error) }

    deletingMember.value?.let { member ->
        AlertDialog(
            onDismissRequest = { deletingMember.value = null },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch {
                        // Runs in the screen's coroutine scope, which is cancelled if the screen
                        // leaves composition.
                        deleteMember(container, member, actionMessage, deletingMember, scope, query, results, canManage, error)
                    }
                }) { Text("Delete") }
            },
            dismissButton = { TextButton(onClick = { deletingMember.value = null }) { Text("Cancel") } },
            title = { Text("Delete member") },
            text = { Text("Delete ${member.displayName}?") },
        )
    }

    // While a member is being edited, the edit form replaces the search page.
    editingMember.value?.let { member ->
        AdminMemberEditFormScreen(
            container = container,
            member = member,
            onBack = {
                editingMember.value = null
                searchMembers(scope, container, query, results, canManage, error)
            },
            modifier = modifier,
        )
        // Returning early skips the page layout, while the remembered query and results persist
        // for when the form closes.
        return
    }

    AdminPageLayout(title = "Search Member", modifier = modifier) {
        item(content = searchMembersItem(scope, container, query, results, canManage, error))
        adminError(error.value)
        actionMessage.value?.let { adminMessageCard(it) }
        // Results start empty, so this card also shows before the first search fills them.
        if (results.value.isEmpty()) {
            adminMessageCard("No members matched your search.")
        } else {
            results.value.forEach { member ->
                adminMemberManageCard(
                    member = member,
                    canManage = canManage.value,
                    onEdit = { editingMember.value = member },
                    onDelete = { deletingMember.value = member },
                )
            }
        }
    }
}
