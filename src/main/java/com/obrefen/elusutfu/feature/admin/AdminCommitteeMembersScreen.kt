/*
 * Shows the members of one selected committee, with edit and delete actions. The committee options
 * come from rememberAdminFormOptions, and the first one is picked automatically. A fetch keyed on
 * the committee id and a reload counter fills the member list and the manage permission. The edit
 * item and deleteCommitteeMember get the raw state holders, so they can write the selection, bump
 * the counter and post messages from outside this function.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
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
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminCommitteeMemberDto
import com.obrefen.elusutfu.core.network.AdminFormCommitteeOption
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi
import kotlinx.coroutines.launch

@Composable
fun AdminCommitteeMembersScreen(
    container: AppContainer,
    modifier: Modifier = Modifier
) {
    val formOptions = rememberAdminFormOptions(container)
    // The holder is kept apart from its delegated var so the same object can be handed to
    // deleteCommitteeMember and the edit item, which write to it.
    val committeeIdState = remember { mutableStateOf("") }
    var committeeId by committeeIdState
    var items by remember { mutableStateOf(emptyList<AdminCommitteeMemberDto>()) }
    var canManage by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    // Bumping this counter reruns the member fetch even when the committee id is unchanged.
    val reloadKeyState = remember { mutableIntStateOf(0) }
    var reloadKey by reloadKeyState
    val editingState = remember { mutableStateOf<AdminCommitteeMemberDto?>(null) }
    var editing by editingState
    val deletingState = remember { mutableStateOf<AdminCommitteeMemberDto?>(null) }
    var deleting by deletingState
    val actionMessageState = remember { mutableStateOf<String?>(null) }
    var actionMessage by actionMessageState
    val scope = rememberCoroutineScope()
    val committees = formOptions.options?.committees.orEmpty()

    // Runs again whenever either key changes. With a blank id nothing is fetched and the current
    // list stays. On failure only error is set, so the previous items and canManage stay on
    // screen.
    LaunchedEffect(committeeId, reloadKey) {
        if (committeeId.isBlank()) {
            return@LaunchedEffect
        }
        runCatching {
            val data = container.api.service.adminPortalCommitteeMembers(committeeId = committeeId).unwrapApi()
            items = data.items
            // This flag is passed to every card and decides whether its edit and delete actions
            // are offered.
            canManage = data.canManageFullAccess
            error = null
        }.onFailure {
            error = parseApiError(it)
        }
    }

    // Pick the first committee once the options arrive and nothing is selected yet.
    LaunchedEffect(committees) {
        // Fills in only while nothing is selected, so a later change to the options list never
        // overrides the user's choice.
        if (committeeId.isBlank() && committees.isNotEmpty()) {
            committeeId = committees.first().committeeId
        }
    }

    // The dialog stays up as long as deleting holds a member; dismissing clears it.
    deleting?.let { target ->
        AdminConfirmDeleteDialog(
            title = "Remove member?",
            message = "Remove ${target.fullName} from committee?",
            onConfirm = { deleteCommitteeMember(scope, container, target, committeeIdState, deletingState, reloadKeyState, actionMessageState) },
            onDismiss = { deleting = null }
        )
    }

    AdminPageLayout(title = "View Committee Members", modifier = modifier) {
        item {
            CommitteeSelector(
                committees = committees,
                value = committeeId,
                onChange = {
                    committeeId = it
                    reloadKey += 1
                }
            )
        }
        adminError(error)
        actionMessage?.let { adminMessageCard(it) }
        // While a member is being edited, the edit item replaces the whole list and the return
        // skips the cards below.
        if (editing != null) {
            item { AdminCommitteeMembersEditItem(formOptions, editingState, scope, container, committeeIdState, reloadKeyState, actionMessageState) }
            return@AdminPageLayout
        }
        // This message also shows before the first load finishes and while no committee is
        // selected.
        if (items.isEmpty()) {
            adminMessageCard("No committee members found.")
        } else {
            items.forEach { member ->
                adminManageCard(
                    title = member.fullName,
                    lines = listOf(
                        "Role: ${member.designation}",
                        "Term: ${member.startYear}-${member.endYear}",
                        "Cell: ${member.cell}"
                    ),
                    canManage = canManage,
                    onEdit = { editing = member },
                    onDelete = { deleting = member }
                )
            }
        }
    }
}

@Composable
private fun CommitteeSelector(
    committees: List<AdminFormCommitteeOption>,
    value: String,
    onChange: (String) -> Unit
) {
    DashboardSectionCard("Committee") {
        // The dropdown hands back the whole option, but only its committeeId is passed up.
        AdminCommitteeDropdown("Committee", committees, value) { onChange(it.committeeId) }
        // The prompt appears only when the list is empty.
        if (committees.isEmpty()) {
            Text("No committees are available for admin management.")
        }
    }
}
