/*
 * Builds an admin screen for editing one member. Each member field becomes its own Compose state,
 * seeded from the DTO, with a fixed default when the value is null. The screen wraps everything in
 * AdminPageLayout and a write-form card, then hands all the states, a coroutine scope, the
 * container, the member and a message holder to MemberEditFormContent.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.MemberListItemDto

/**
 * Edit form for one member. Fields start from the member's current values and are written back
 * through the update_member action, keyed by personId.
 */
@Composable
fun AdminMemberEditFormScreen(
    container: AppContainer,
    member: MemberListItemDto,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Keying remember on personId keeps edits across recompositions, but resets every field when a
    // different personId arrives; new values for the same personId are not picked up.
    val title = remember(member.personId) { mutableStateOf(member.title ?: "Mr") }
    val names = remember(member.personId) { mutableStateOf(member.names ?: "") }
    val surname = remember(member.personId) { mutableStateOf(member.surname ?: "") }
    val natId = remember(member.personId) { mutableStateOf(member.natId ?: "") }
    val joinDate = remember(member.personId) { mutableStateOf(member.joinDate ?: "") }
    val resAddress = remember(member.personId) { mutableStateOf(member.resAddress ?: "") }
    val workAddress = remember(member.personId) { mutableStateOf(member.workAddress ?: "") }
    val cellPhone = remember(member.personId) { mutableStateOf(member.cell ?: "") }
    val email = remember(member.personId) { mutableStateOf(member.email ?: "") }
    // Null gender, marital status, children, saved and baptized fall back to preset values such as
    // "Male" and "0", so the form shows these instead of blanks.
    val gender = remember(member.personId) { mutableStateOf(member.gender ?: "Male") }
    val maritalStatus = remember(member.personId) { mutableStateOf(member.maritalStatus ?: "Single") }
    val children = remember(member.personId) { mutableStateOf(member.children ?: "0") }
    val role = remember(member.personId) { mutableStateOf(member.role ?: "") }
    val saved = remember(member.personId) { mutableStateOf(member.saved ?: "Yes") }
    val baptized = remember(member.personId) { mutableStateOf(member.baptized ?: "Yes") }
    val churchName = remember(member.personId) { mutableStateOf(member.churchName ?: "") }
    val pastorName = remember(member.personId) { mutableStateOf(member.pastorName ?: "") }
    // This state is not keyed on personId, so it carries over when the member changes.
    val message = remember { mutableStateOf<String?>(null) }
    // Coroutines launched in this scope are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()

    AdminPageLayout("Edit Member", modifier = modifier) {
        adminWriteFormCard("Edit ${member.displayName}") {
            // Arguments are positional and must stay in MemberEditFormContent's parameter order.
            MemberEditFormContent(
                title, names, surname, natId, joinDate, resAddress, workAddress, cellPhone, email, gender,
                maritalStatus, children, role, saved, baptized, churchName, pastorName,
                onBack, scope, container, member, message,
            )
        }
    }
}
