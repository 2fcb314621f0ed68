package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.obrefen.elusutfu.core.network.MemberListItemDto

@Composable
fun AdminMembersViewScreen(
    app: MyServiceProvider,
    onBack: () -> Unit,
    onAddMember: () -> Unit,
) {
    // Both lists start empty, so the column shows no rows until they are filled.
    var fullTime by remember { mutableStateOf<List<MemberListItemDto>>(emptyList()) }
    var partTime by remember { mutableStateOf<List<MemberListItemDto>>(emptyList()) }
    var canManage by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf("") }
    var editingMember by remember { mutableStateOf<MemberListItemDto?>(null) }
    var deletingMember by remember { mutableStateOf<MemberListItemDto?>(null) }
    var actionMessage by remember { mutableStateOf("") }
    var reloadKey by remember { mutableIntStateOf(0) }

    AdminPageContainer(
        header = {
            SectionHeader(
                title = "Members View",
                modifier = Modifier.testTag("admin_members_view_header"),
                subtitle = "Search the main and sub directories here, then open the editor from the member row.",
                testTag = "admin_members_view_screen",
                headerButton = {
                    SecondaryButton("+ Add Member to Directory", onClick = onAddMember)
                }
            )
        },
        footer = {
            SecondaryButton("Back to Admin Panel", onClick = onBack)
        }
    ) {
        // Copied to a local because a delegated state property can't be smart-cast to non-null;
        // the local also keeps one member for this whole pass.
        val editedMember = editingMember
        // The editor replaces the success panel, so a stale "updated" message is hidden while
        // another member is being edited.
        if (canManage && editedMember != null) {
            MemberEditorScreen(
                app = app,
                member = editedMember,
                onClose = { _, showSuccessMessage ->
                    editingMember = null
                    if (showSuccessMessage) {
                        actionMessage = "Member profile updated."
                        reloadKey += 1
                    }
                }
            )
        } else if (actionMessage.isNotBlank()) {
            // ErrorPanel is reused with its own title to show the success message.
            ErrorPanel(
                message = actionMessage,
                title = "Member Profile Updated"
            )
        }

        if (error.isNotBlank()) {
            ErrorPanel(error)
        }

        // Full-time and part-time rows each open the editor or the delete confirmation for their member.
        LazyColumn {
            items(fullTime) { member ->
                AdminMemberRow(
                    member = member,
                    canManage = canManage,
                    onEdit = { editingMember = member },
                    onDelete = { deletingMember = member }
                )
            }
            // Part-time rows follow all full-time rows in the same list.
            items(partTime) { member ->
                AdminMemberRow(
                    member = member,
                    canManage = canManage,
                    onEdit = { editingMember = member },
                    onDelete = { deletingMember = member }
                )
            }
        }
    }
}
