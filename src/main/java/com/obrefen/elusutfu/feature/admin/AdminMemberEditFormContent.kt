/*
 * Renders the edit form for an existing member inside a column: the field group, a Cancel/Save
 * button row and a status message below them. Every field value lives in a MutableState owned by
 * the caller. This composable reads each value through a property delegate and hands it to
 * MemberFormFields with a lambda that writes it back. When Save is tapped, it launches
 * submitAdminMemberEdit on the supplied scope and passes it the same state objects, so the click
 * handler returns as soon as the coroutine is started.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.obrefen.elusutfu.R
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.MemberListItemDto
import com.obrefen.elusutfu.ui.theme.DcmGold

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ColumnScope.MemberEditFormContent(
    titleState: MutableState<String>,
    namesState: MutableState<String>,
    surnameState: MutableState<String>,
    natIdState: MutableState<String>,
    joinDateState: MutableState<String>,
    resAddressState: MutableState<String>,
    workAddressState: MutableState<String>,
    cellPhoneState: MutableState<String>,
    emailState: MutableState<String>,
    genderState: MutableState<String>,
    maritalStatusState: MutableState<String>,
    childrenState: MutableState<String>,
    roleState: MutableState<String>,
    savedState: MutableState<String>,
    baptizedState: MutableState<String>,
    churchNameState: MutableState<String>,
    pastorNameState: MutableState<String>,
    onBack: () -> Unit,
    scope: CoroutineScope,
    container: AppContainer,
    member: MemberListItemDto,
    messageState: MutableState<String?>,
) {
    // These delegates read and write the caller's MutableState objects directly, so an edit
    // survives this composable leaving composition for as long as the caller keeps the states.
    // Reading them here also makes this function recompose whenever one of them changes.
    var title by titleState
    var names by namesState
    var surname by surnameState
    var natId by natIdState
    var joinDate by joinDateState
    var resAddress by resAddressState
    var workAddress by workAddressState
    var cellPhone by cellPhoneState
    var email by emailState
    var gender by genderState
    var maritalStatus by maritalStatusState
    var children by childrenState
    var role by roleState
    var saved by savedState
    var baptized by baptizedState
    var churchName by churchNameState
    var pastorName by pastorNameState
    var message by messageState

    // Each field is given its current value plus a setter lambda, so MemberFormFields never holds
    // the state itself. A keystroke writes the state, which triggers a recompose that feeds the
    // new value back in.
    MemberFormFields(
        title = title,
        onTitleChange = { title = it },
        names = names,
        onNamesChange = { names = it },
        surname = surname,
        onSurnameChange = { surname = it },
        natId = natId,
        onNatIdChange = { natId = it },
        joinDate = joinDate,
        onJoinDateChange = { joinDate = it },
        resAddress = resAddress,
        onResAddressChange = { resAddress = it },
        workAddress = workAddress,
        onWorkAddressChange = { workAddress = it },
        cellPhone = cellPhone,
        onCellPhoneChange = { cellPhone = it },
        email = email,
        onEmailChange = { email = it },
        gender = gender,
        onGenderChange = { gender = it },
        maritalStatus = maritalStatus,
        onMaritalStatusChange = { maritalStatus = it },
        children = children,
        onChildrenChange = { children = it },
        role = role,
        onRoleChange = { role = it },
        saved = saved,
        onSavedChange = { saved = it },
        baptized = baptized,
        onBaptizedChange = { baptized = it },
        churchName = churchName,
        onChurchNameChange = { churchName = it },
        pastorName = pastorName,
        onPastorNameChange = { pastorName = it },
    )
    // The 8dp spacing sits between the two buttons. Each button has weight 1f, so they split the
    // remaining width equally: a 328dp row gives each button 160dp.
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Cancel only calls onBack and starts no save, so the edited states are left exactly as
        // they were.
        OutlinedButton(
            onClick = onBack,
            modifier = Modifier.weight(1f),
        ) {
            Text(stringResource(R.string.admin_btn_cancel))
        }
        // The MutableState objects are passed rather than the delegated strings, so
        // submitAdminMemberEdit receives the holders themselves and can read their values and
        // write messageState.
        Button(
            onClick = {
                scope.launch {
                    // The field values are read when the coroutine starts, which is after the
                    // click, so the save sends whatever was typed last.
                    submitAdminMemberEdit(
                        container, member, onBack, titleState, namesState, surnameState, natIdState, joinDateState,
                        resAddressState, workAddressState, cellPhoneState, emailState, genderState, maritalStatusState,
                        childrenState, roleState, savedState, baptizedState, churchNameState, pastorNameState, messageState,
                    )
                }
            },
            modifier = Modifier.weight(1f),
            colors = ButtonDefaults.buttonColors(containerColor = DcmGold, contentColor = Color.Black),
        ) {
            Text(stringResource(R.string.admin_btn_save))
        }
    }
    // Because message is read during composition, any write to messageState, including one made
    // from the save coroutine, recomposes this function and updates the shown text.
    AdminFormMessage(message)
}
