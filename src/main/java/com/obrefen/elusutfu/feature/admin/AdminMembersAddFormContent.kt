/*
 * Renders the admin member-signup form inside the caller's column, with every field's text held in
 * MutableState objects that the caller owns. Edits flow from MemberFormFields back into those
 * holders through per-field lambdas. Pressing the save button launches submitAdminMembersAdd in
 * the caller's scope and hands it the holders themselves, together with the container. The message
 * holder is then shown under the button, so anything written to it appears on the next
 * recomposition.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.obrefen.elusutfu.core.data.AppContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * An extension on ColumnScope, so the fields, button and message stack in the caller's column. The
 * remembered save lambda captures the holders passed when it was created, so callers are expected
 * to pass the same holder instances on every recomposition.
 */
@Composable
internal fun ColumnScope.AdminMembersAddFormCard(
    title: MutableState<String>,
    names: MutableState<String>,
    surname: MutableState<String>,
    natId: MutableState<String>,
    joinDate: MutableState<String>,
    resAddress: MutableState<String>,
    workAddress: MutableState<String>,
    cellPhone: MutableState<String>,
    email: MutableState<String>,
    gender: MutableState<String>,
    maritalStatus: MutableState<String>,
    children: MutableState<String>,
    role: MutableState<String>,
    saved: MutableState<String>,
    baptized: MutableState<String>,
    churchName: MutableState<String>,
    pastorName: MutableState<String>,
    message: MutableState<String?>,
    container: AppContainer,
    scope: CoroutineScope,
) {
        // Each field receives its holder's current value and a lambda that writes the edit
        // straight back into that holder, which recomposes the form with the new text.
        MemberFormFields(
            title = title.value,
            onTitleChange = { title.value = it },
            names = names.value,
            onNamesChange = { names.value = it },
            surname = surname.value,
            onSurnameChange = { surname.value = it },
            natId = natId.value,
            onNatIdChange = { natId.value = it },
            joinDate = joinDate.value,
            onJoinDateChange = { joinDate.value = it },
            resAddress = resAddress.value,
            onResAddressChange = { resAddress.value = it },
            workAddress = workAddress.value,
            onWorkAddressChange = { workAddress.value = it },
            cellPhone = cellPhone.value,
            onCellPhoneChange = { cellPhone.value = it },
            email = email.value,
            onEmailChange = { email.value = it },
            gender = gender.value,
            onGenderChange = { gender.value = it },
            maritalStatus = maritalStatus.value,
            onMaritalStatusChange = { maritalStatus.value = it },
            children = children.value,
            onChildrenChange = { children.value = it },
            role = role.value,
            onRoleChange = { role.value = it },
            saved = saved.value,
            onSavedChange = { saved.value = it },
            baptized = baptized.value,
            onBaptizedChange = { baptized.value = it },
            churchName = churchName.value,
            onChurchNameChange = { churchName.value = it },
            pastorName = pastorName.value,
            onPastorNameChange = { pastorName.value = it },
        )

        // Recreated only when the scope or the container changes.
        val onSave =
            remember(scope, container) {
                {
                    // The coroutine runs in the caller's scope and stops if that scope is
                    // cancelled. Each click launches a separate coroutine.
                    scope.launch {
                        // The holders are passed, not their values, so the submit reads the text
                        // present when it runs and can write back to any holder, such as message.
                        submitAdminMembersAdd(
                            container = container,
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
                            message = message,
                        )
                    }
                }
            }

        // The wrapping lambda hands the button a plain click action, and the Job returned by
        // onSave is discarded.
        AdminSaveButton(label = "Signup Member", onClick = { onSave() })

        // Reading message.value here makes this line recompose whenever message is written,
        // including by the submit. A null value is passed through unchanged.
        AdminFormMessage(message = message.value)
}
