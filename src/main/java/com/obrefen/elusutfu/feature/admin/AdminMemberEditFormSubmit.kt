/*
 * Turns the edit form's current state values into a member payload and submits it as an update
 * action. On success it reports the reply and leaves the screen. The same MutableState objects the
 * form displays carry both the input and the result message.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableState

import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminActionResponse
import com.obrefen.elusutfu.core.network.MemberListItemDto
import com.obrefen.elusutfu.core.network.parseApiError

// Sends the edited member and goes back; any failure is shown in the message field instead.
internal suspend fun submitAdminMemberEdit(container: AppContainer, member: MemberListItemDto, onBack: Function0<Unit>, title: MutableState<String>, names: MutableState<String>, surname: MutableState<String>, natId: MutableState<String>, joinDate: MutableState<String>, resAddress: MutableState<String>, workAddress: MutableState<String>, cellPhone: MutableState<String>, email: MutableState<String>, gender: MutableState<String>, maritalStatus: MutableState<String>, children: MutableState<String>, role: MutableState<String>, saved: MutableState<String>, baptized: MutableState<String>, churchName: MutableState<String>, pastorName: MutableState<String>, message: MutableState<String?>) {
  runCatching {
    // Each state is read once here, so the payload is a snapshot of the form; personId ties it to
    // the existing record.
    val payload = memberFormPayload(member.personId, title.value, names.value, surname.value, natId.value, joinDate.value, resAddress.value, workAddress.value, cellPhone.value, email.value, gender.value, maritalStatus.value, children.value, role.value, saved.value, baptized.value, churchName.value, pastorName.value)
    val response: AdminActionResponse = submitAdminAction(container, "update_member", payload)
    message.value = response.message ?: "Member updated"
    // Reached only after the call returns, so a failed update keeps the user on the form.
    onBack()
  }.onFailure {
    // The fields keep their values, so the user can correct them and resend.
    message.value = parseApiError(it)
  }
}
