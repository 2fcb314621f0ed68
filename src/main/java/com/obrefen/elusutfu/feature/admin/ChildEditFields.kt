/*
 * Renders an edit form for a child record whose fields read and write caller-owned state holders.
 * Cancel clears the record being edited, and Update launches saveAdminChild in the given scope
 * with those same holders.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminChildDto

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ColumnScope.ChildEditFields(
    surnameState: MutableState<String>,
    nameState: MutableState<String>,
    dobState: MutableState<String>,
    genderState: MutableState<String>,
    scope: CoroutineScope,
    container: AppContainer,
    editingState: MutableState<AdminChildDto?>,
    reloadKeyState: MutableIntState,
    actionMessageState: MutableState<String?>,
) {
    // Every keystroke is written straight into the holder without validation, so the caller's
    // state always matches what is shown.
    AdminFormTextField(value = surnameState.value, onValueChange = { surnameState.value = it }, label = "Surname")
    AdminFormTextField(value = nameState.value, onValueChange = { nameState.value = it }, label = "Name")
    // Date of birth is plain free text, so no date format is enforced here.
    AdminFormTextField(value = dobState.value, onValueChange = { dobState.value = it }, label = "Date of Birth")
    AdminStringDropdown(label = "Gender", options = listOf("Male", "Female"), selected = genderState.value, onSelected = { genderState.value = it })
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
        // Only editingState is cleared; the other holders keep their typed text.
        OutlinedButton(onClick = { editingState.value = null }, modifier = Modifier.weight(1f)) { Text("Cancel") }
        // saveAdminChild receives the state holders themselves, not snapshots, so it reads their
        // values when the coroutine runs.
        AdminSaveButton(label = "Update", onClick = { scope.launch { saveAdminChild(container, editingState, surnameState, nameState, dobState, genderState, reloadKeyState, actionMessageState) } })
    }
}
