package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.MemberListItemDto
import com.obrefen.elusutfu.core.network.MemberWriteRequestDto
import kotlinx.coroutines.launch

/**
 * Edit form for one member. Fields start from the member's current values and are written back
 * through adminRepository.updateMember, keyed by personId.
 */
@Composable
fun AdminMemberEditFormScreen(
    container: AppContainer,
    member: MemberListItemDto,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Each field is remembered per personId. Opening a different member resets every field, while
    // a recomposition with the same personId keeps the user's edits even if other member data
    // changes. A null value falls back to "Mr" here, and to the fixed defaults on the lines below.
    var title by remember(member.personId) { mutableStateOf(member.title ?: "Mr") }
    var names by remember(member.personId) { mutableStateOf(member.names ?: "") }
    var surname by remember(member.personId) { mutableStateOf(member.surname ?: "") }
    var natId by remember(member.personId) { mutableStateOf(member.natId ?: "") }
    var joinDate by remember(member.personId) { mutableStateOf(member.joinDate ?: "") }
    var resAddress by remember(member.personId) { mutableStateOf(member.resAddress ?: "") }
    var workAddress by remember(member.personId) { mutableStateOf(member.workAddress ?: "") }
    var cellPhone by remember(member.personId) { mutableStateOf(member.cell ?: "") }
    var email by remember(member.personId) { mutableStateOf(member.email ?: "") }
    var gender by remember(member.personId) { mutableStateOf(member.gender ?: "Male") }
    var maritalStatus by remember(member.personId) { mutableStateOf(member.maritalStatus ?: "Single") }
    var children by remember(member.personId) { mutableStateOf(member.children ?: "0") }
    var role by remember(member.personId) { mutableStateOf(member.role ?: "") }
    var saved by remember(member.personId) { mutableStateOf(member.saved ?: "Yes") }
    var baptized by remember(member.personId) { mutableStateOf(member.baptized ?: "Yes") }
    var churchName by remember(member.personId) { mutableStateOf(member.churchName ?: "") }
    var pastorName by remember(member.personId) { mutableStateOf(member.pastorName ?: "") }
    // This is not keyed on personId, so an error message stays visible if the member changes.
    var message by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    AdminPageLayout("Edit Member", modifier = modifier) {
        adminWriteFormCard("Edit ${member.displayName}") {
            AdminMemberEditFormContent(
                title = title,
                names = names,
                surname = surname,
                natId = natId,
                joinDate = joinDate,
                resAddress = resAddress,
                workAddress = workAddress,
                cellPhone = cellPhone,
                email = email,
                gender = gender,
                maritalStatus = maritalStatus,
                children = children,
                role = role,
                saved = saved,
                baptized = baptized,
                churchName = churchName,
                pastorName = pastorName,
                onTitle = { title = it },
                onNames = { names = it },
                onSurname = { surname = it },
                onNatId = { natId = it },
                onJoinDate = { joinDate = it },
                onResAddress = { resAddress = it },
                onWorkAddress = { workAddress = it },
                onCellPhone = { cellPhone = it },
                onEmail = { email = it },
                onGender = { gender = it },
                onMaritalStatus = { maritalStatus = it },
                onChildren = { children = it },
                onRole = { role = it },
                onSaved = { saved = it },
                onBaptized = { baptized = it },
                onChurchName = { churchName = it },
                onPastorName = { pastorName = it },
                message = message,
                onSave = {
                    scope.launch {
                        // Any exception from the update becomes the shown message, or a fixed text
                        // when the exception has none. On success the screen closes through onBack
                        // and the message is cleared.
                        message = runCatching {
                            // Every value is trimmed. Optional fields that end up blank are sent
                            // as null, while required fields are sent as trimmed strings even when
                            // empty.
                            container.adminRepository.updateMember(
                                MemberWriteRequestDto(
                                    title = title.trim(),
                                    names = names.trim(),
                                    surname = surname.trim(),
                                    natId = natId.trim(),
                                    joinDate = joinDate.trim(),
                                    resAddress = resAddress.trim(),
                                    workAddress = workAddress.trim().ifEmpty { null },
                                    cellPhone = cellPhone.trim().ifEmpty { null },
                                    email = email.trim().ifEmpty { null },
                                    gender = gender.trim(),
                                    maritalStatus = maritalStatus.trim(),
                                    children = children.trim().ifEmpty { null },
                                    role = role.trim().ifEmpty { null },
                                    saved = saved.trim(),
                                    baptized = baptized.trim(),
                                    churchName = churchName.trim().ifEmpty { null },
                                    pastorName = pastorName.trim().ifEmpty { null },
                                ),
                                member.personId,
                            )
                        }.fold(
                            onSuccess = { onBack(); null },
                            onFailure = { it.message ?: "Could not update member." },
                        )
                    }
                },
                onCancel = onBack,
            )
        }
    }
}
