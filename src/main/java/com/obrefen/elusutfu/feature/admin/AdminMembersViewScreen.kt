/*
 * Shows an admin page listing members in separate part-time and full-time sections, with edit and
 * delete actions on each member card. The lists load in a LaunchedEffect keyed on reloadKey, so
 * incrementing that key after a delete or after the edit form closes fetches them again.
 * deleteMember and editMember hold the chosen member: a non-null deleteMember opens a confirmation
 * dialog, and a non-null editMember replaces the whole page with the edit form. actionMessage
 * keeps the result of the last delete on screen across reloads.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import com.obrefen.elusutfu.core.network.MemberListItemDto
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi
import kotlinx.coroutines.launch

@Composable
fun AdminMembersViewScreen(container: AppContainer, modifier: Modifier = Modifier) {
    var fullTimeMembers by remember { mutableStateOf<List<MemberListItemDto>>(emptyList()) }
    var partTimeMembers by remember { mutableStateOf<List<MemberListItemDto>>(emptyList()) }
    var canManage by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    // Only changes to this counter matter, never its value; each increment restarts the load
    // effect.
    var reloadKey by remember { mutableIntStateOf(0) }
    var editMember by remember { mutableStateOf<MemberListItemDto?>(null) }
    var deleteMember by remember { mutableStateOf<MemberListItemDto?>(null) }
    var actionMessage by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // Reloads the member lists whenever reloadKey changes; falls back to splitting
    // the combined list by frequency when the server sends no pre-split lists.
    LaunchedEffect(reloadKey) {
        runCatching { unwrapApi(container.api.service.adminMembers()) }
            .onSuccess {
                // The elvis operator falls back only when the server list is null, so an empty
                // server list is kept as is. A frequency of "part time" matches because case is
                // ignored, while any other frequency value puts the member in neither section.
                partTimeMembers = it.partTimeMembers ?: it.members.filter { member -> member.memberFrequency.equals("Part Time", ignoreCase = true) }
                fullTimeMembers = it.fullTimeMembers ?: it.members.filter { member -> member.memberFrequency.equals("Full Time", ignoreCase = true) }
                canManage = it.canManageMembers
                // Clearing the error means a failure message goes away after a later successful
                // reload.
                error = null
            }
            .onFailure { error = parseApiError(it) }
    }

    deleteMember?.let { member ->
        AlertDialog(
            onDismissRequest = { deleteMember = null },
            title = { Text("Delete Member") },
            text = { Text("Are you sure you want to delete ${member.displayName}? Deletion will fail if this member is linked to other records.") },
            confirmButton = { TextButton(onClick = { scope.launch { runCatching { submitAdminAction(container, "delete_member", mapOf("personId" to member.personId)) }.onSuccess { actionMessage = "Member deleted." }.onFailure { actionMessage = parseApiError(it) }; deleteMember = null; reloadKey++ } }) { Text("Delete") } },
            dismissButton = { TextButton(onClick = { deleteMember = null }) { Text("Cancel") } }
        )
    }
    // The return skips the list layout while editing. The close callback clears the selection and
    // bumps reloadKey, so the lists are fetched again when the form closes.
    editMember?.let { member -> AdminMemberEditFormScreen(container, member, { editMember = null; reloadKey++ }, modifier); return }
    AdminPageLayout("View All Members", modifier) {
        adminError(error); actionMessage?.let { adminMessageCard(it) }
        adminSectionHeading("Part Time Members")
        if (partTimeMembers.isEmpty()) adminMessageCard("No part-time members found.")
        // canManage from the last successful load is passed to every card in both sections.
        partTimeMembers.forEach { member -> adminMemberManageCard(member, canManage, onEdit = { editMember = member }, onDelete = { deleteMember = member }) }
        adminSectionHeading("Full Time Members")
        if (fullTimeMembers.isEmpty()) adminMessageCard("No full-time members found.")
        fullTimeMembers.forEach { member -> adminMemberManageCard(member, canManage, onEdit = { editMember = member }, onDelete = { deleteMember = member }) }
    }
}
