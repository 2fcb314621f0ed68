/*
 * Collects the add form's state values into a member payload with no person id and submits it as
 * an add action. On success it shows the reply and empties the fields that differ per person, so
 * another member can be entered.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableState

import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminActionResponse
import com.obrefen.elusutfu.core.network.parseApiError

// Sends the new member and clears the per-person fields; any failure is shown in the message field instead.
internal suspend fun submitAdminMembersAdd(container: AppContainer, title: MutableState<String>, names: MutableState<String>, surname: MutableState<String>, natId: MutableState<String>, joinDate: MutableState<String>, resAddress: MutableState<String>, workAddress: MutableState<String>, cellPhone: MutableState<String>, email: MutableState<String>, gender: MutableState<String>, maritalStatus: MutableState<String>, children: MutableState<String>, role: MutableState<String>, saved: MutableState<String>, baptized: MutableState<String>, churchName: MutableState<String>, pastorName: MutableState<String>, message: MutableState<String?>) {
  runCatching {
    val payload = memberFormPayload(null, title.value, names.value, surname.value, natId.value, joinDate.value, resAddress.value, workAddress.value, cellPhone.value, email.value, gender.value, maritalStatus.value, children.value, role.value, saved.value, baptized.value, churchName.value, pastorName.value)
    val response: AdminActionResponse = submitAdminAction(container, "add_member", payload)
    // Falls back to fixed text when the server's reply carries no message.
    message.value = response.message ?: "Member added"
    // Title, join date, gender, marital status, children, saved and baptized are left as they
    // were, so shared choices carry over to the next entry. Clearing runs only after the call
    // returns.
    names.value = ""
    surname.value = ""
    natId.value = ""
    cellPhone.value = ""
    email.value = ""
    resAddress.value = ""
    workAddress.value = ""
    role.value = ""
    churchName.value = ""
    pastorName.value = ""
  }.onFailure {
    // On failure nothing is cleared, so the typed data stays for a retry.
    message.value = parseApiError(it)
  }
}
