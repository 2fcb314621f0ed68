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

/**
 * Edit form for one member. Every field's state is hoisted to the caller, so the values outlive
 * this composable and the caller can prefill them from the member being edited.
 */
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
    messageState: MutableState<String>,
) {
    // Property delegation turns each MutableState into a plain var. Reading one inside this
    // composable subscribes it to recomposition, and assigning one writes straight back into the
    // caller's state.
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

    // Each field gets its current value plus a setter lambda, so the fields themselves hold no
    // copy of the text. The value shown is always the hoisted state.
    MemberFormFields(
        title = title,
        onTitle = { title = it },
        names = names,
        onNames = { names = it },
        surname = surname,
        onSurname = { surname = it },
        natId = natId,
        onNatId = { natId = it },
        joinDate = joinDate,
        onJoinDate = { joinDate = it },
        resAddress = resAddress,
        onResAddress = { resAddress = it },
        workAddress = workAddress,
        onWorkAddress = { workAddress = it },
        cellPhone = cellPhone,
        onCellPhone = { cellPhone = it },
        email = email,
        onEmail = { email = it },
        gender = gender,
        onGender = { gender = it },
        maritalStatus = maritalStatus,
        onMaritalStatus = { maritalStatus = it },
        children = children,
        onChildren = { children = it },
        role = role,
        onRole = { role = it },
        saved = saved,
        onSaved = { saved = it },
        baptized = baptized,
        onBaptized = { baptized = it },
        churchName = churchName,
        onChurchName = { churchName = it },
        pastorName = pastorName,
        onPastorName = { pastorName = it },
    )
    // Both buttons take weight 1f, so they split the row's width equally.
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        OutlinedButton(
            onClick = onBack,
            modifier = Modifier.weight(1f),
        ) {
            Text(stringResource(R.string.admin_btn_cancel))
        }
        Button(
            onClick = {
                scope.launch {
                    // The field values are read when the coroutine starts, which is after the
                    // click, so the save sends whatever was typed last rather than the values from
                    // an earlier composition.
                    runAdminMemberEditSave(
                        container = container,
                        member = member,
                        onBack = onBack,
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
                        message = { message = it },
                    )
                }
            },
            modifier = Modifier.weight(1f),
            colors = ButtonDefaults.buttonColors(containerColor = DcmGold, contentColor = Color.Black),
        ) {
            Text(stringResource(R.string.admin_btn_save))
        }
    }
    // This is placed last so the status text from the save appears below the buttons.
    AdminFormMessage(message)
}
