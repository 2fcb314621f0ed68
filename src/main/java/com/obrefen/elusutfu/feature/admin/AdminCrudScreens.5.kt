package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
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
    var committeeId by remember { mutableStateOf("") }
    var items by remember { mutableStateOf(emptyList<AdminCommitteeMemberDto>()) }
    var canManage by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var reloadKey by remember { mutableIntStateOf(0) }
    var editing by remember { mutableStateOf<AdminCommitteeMemberDto?>(null) }
    var deleting by remember { mutableStateOf<AdminCommitteeMemberDto?>(null) }
    var actionMessage by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // This stays empty until the form options have loaded, so the first-committee pick below waits
    // for them.
    val committees = formOptions.options?.committees.orEmpty()

    // Runs again whenever committeeId or reloadKey changes, so bumping reloadKey refetches the
    // same committee. A blank id skips the fetch. A failure sets error but leaves items and
    // canManage at their last loaded values.
    LaunchedEffect(committeeId, reloadKey) {
        if (committeeId.isBlank()) {
            return@LaunchedEffect
        }
        runCatching {
            val data = container.api.service.adminPortalCommitteeMembers(committeeId = committeeId).unwrapApi()
            items = data.items
            // The server decides canManage, and it controls whether each card offers edit and
            // delete.
            canManage = data.canManageFullAccess
            error = null
        }.onFailure {
            error = parseApiError(it)
        }
    }

    // Pick the first committee once the options arrive and nothing is selected yet.
    LaunchedEffect(committees) {
        if (committeeId.isBlank() && committees.isNotEmpty()) {
            committeeId = committees.first().committeeId
        }
    }

    // The dialog shows while deleting is non-null. Both outcomes clear it, so the dialog closes
    // whether the delete succeeded or failed.
    deleting?.let { target ->
        AdminConfirmDeleteDialog(
            title = "Remove member?",
            message = "Remove ${target.fullName} from committee?",
            onConfirm = {
                scope.launch {
                    runCatching {
                        container.api.service.adminPortalDeleteCommitteeMember(
                            committeeId = committeeId,
                            userId = target.userId
                        ).unwrapApi()
                    }.onSuccess {
                        deleting = null
                        reloadKey += 1
                        // This shows the server's own message rather than fixed text, unlike the
                        // save path.
                        actionMessage = it.message
                    }.onFailure {
                        actionMessage = parseApiError(it)
                        deleting = null
                    }
                }
            },
            onDismiss = { deleting = null }
        )
    }

    AdminPageLayout(title = "View Committee Members", modifier = modifier) {
        item {
            // onChange also bumps reloadKey, so tapping the committee that is already selected
            // still reloads its members.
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
        // Nothing on this screen sets actionMessage back to null, so the last result stays visible
        // until the next action replaces it.
        actionMessage?.let { adminMessageCard(it) }
        // While a member is being edited, the editor takes the place of the member list. The
        // return keeps the list from rendering below it.
        if (editing != null) {
            item {
                editing?.let { target ->
                    AdminCommitteeMemberEditor(
                        formOptions = formOptions,
                        initial = target,
                        onClose = { editing = null },
                        onSave = { request ->
                            scope.launch {
                                runCatching {
                                    // A blank userId means a new member, so it is created.
                                    // Otherwise the update sends only the role and years, keyed by
                                    // the request's committee and user.
                                    if (request.userId.isBlank()) {
                                        container.api.service.adminPortalCreateCommitteeMember(request.committeeId, request).unwrapApi()
                                    } else {
                                        container.api.service.adminPortalUpdateCommitteeMember(
                                            committeeId = request.committeeId,
                                            userId = request.userId,
                                            request = AdminCommitteeMemberUpdateRequest(request.orgRoleId, request.startYear, request.endYear)
                                        ).unwrapApi()
                                    }
                                }.onSuccess {
                                    editing = null
                                    reloadKey += 1
                                    actionMessage = "Member saved."
                                }.onFailure {
                                    actionMessage = parseApiError(it)
                                }
                            }
                        }
                    )
                }
            }
            return@AdminPageLayout
        }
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
    SectionCard(
        title = "Committee",
        subtitle = "Choose a committee for membership and attendance operations."
    ) {
        committees.forEach { committee ->
            AdminChoiceRow(
                title = committee.label,
                selected = value == committee.committeeId,
                onClick = { onChange(committee.committeeId) }
            )
        }
        // The prompt appears only when the list is empty, in place of any choice rows.
        if (committees.isEmpty()) {
            Text("No committees are available for admin management.")
        }
    }
}

@Composable
private fun AdminCommitteeMemberEditor(
    formOptions: AdminFormOptionsState,
    initial: AdminCommitteeMemberDto,
    onClose: () -> Unit,
    onSave: (AdminCommitteeMemberRequest) -> Unit
) {
    // The editor state is seeded from initial only when the editor first enters composition. Later
    // changes to initial do not reset the fields.
    var committeeId by remember { mutableStateOf(initial.committeeId) }
    var orgRoleId by remember { mutableStateOf(initial.countryId ?: "") }
    var userId by remember { mutableStateOf("") }
    var startYear by remember { mutableStateOf(initial.startYear) }
    var endYear by remember { mutableStateOf(initial.endYear) }
    var roleOpen by remember { mutableStateOf(false) }
    var userOpen by remember { mutableStateOf(false) }
    val committees = formOptions.options?.committees.orEmpty()
    val roles = formOptions.options?.committeeOrgRoles.orEmpty()
    val users = formOptions.options?.authUsers.orEmpty()
    SectionCard(
        title = "Edit committee member",
        subtitle = "Update role and year details for the selected member.",
        actionText = "Close",
        onAction = onClose
    ) {
        CommitteeSelector(
            committees = committees,
            value = committeeId,
            onChange = { committeeId = it }
        )
        AdminDropdownField(
            label = "Role (Committee org)",
            options = roles,
            expanded = roleOpen,
            onExpandedChange = { roleOpen = it },
            onSelect = { orgRoleId = it },
            valueToLabel = { roleLabel(it, roles) },
            selectedValue = orgRoleId
        )
        AdminFormRow {
            AdminDropdownField(
                label = "User",
                options = users,
                expanded = userOpen,
                onExpandedChange = { userOpen = it },
                onSelect = { userId = it },
                valueToLabel = { userLabel(it, users) },
                selectedValue = userId
            )
            // Years are kept as raw text and passed to the request unparsed.
            OutlinedTextField(
                value = startYear,
                onValueChange = { startYear = it },
                label = { Text("Start year") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = endYear,
                onValueChange = { endYear = it },
                label = { Text("End year") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
        }
        Button(
            onClick = {
                onSave(
                    AdminCommitteeMemberRequest(
                        committeeId = committeeId,
                        orgRoleId = orgRoleId,
                        userId = userId,
                        startYear = startYear,
                        endYear = endYear
                    )
                )
            },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("Save member")
        }
    }
}

/**
 * This returns an empty label when no option matches, for example when the value is blank before a
 * selection.
 */
private fun roleLabel(value: String, roles: List<AdminLookupOption>): String {
    return roles.firstOrNull { it.value == value }?.label.orEmpty()
}

private fun userLabel(value: String, users: List<AdminLookupOption>): String {
    return users.firstOrNull { it.value == value }?.label.orEmpty()
}
