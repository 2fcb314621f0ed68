/*
 * Shows an inline card for editing the name of the committee held in `editing`. The name being
 * typed lives in local state keyed by that committee's id. Cancel clears the selection, and Update
 * launches `updateCommittee` in the caller's scope. The caller owns all the shared states passed
 * into the constructor.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminCommitteeDto

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * All constructor states belong to the caller, so any change made here (clearing `editing`, and
 * whatever `updateCommittee` writes) is seen by the surrounding screen.
 */
class AdminCommitteeItemContent(
    private val editing: MutableState<AdminCommitteeDto?>,
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val reloadKey: MutableIntState,
    private val actionMessage: MutableState<String?>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Precondition: this must only be invoked while a committee is selected, since `!!` throws
        // NullPointerException when `editing` is null.
        val dto = editing.value!!
        // The edited name is reset whenever a different committee is selected.
        val name =
            remember(
                key1 = dto.committeeId,
                calculation = { mutableStateOf(editing.value!!.committeeName) }
            )
        AdminInlineEditCard(
            title = "Edit Committee",
            content = {
                AdminFormTextField(
                    value = name.value,
                    onValueChange = { name.value = it },
                    label = "Committee Name"
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(space = 8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Cancel only clears the selection; the typed name is never sent anywhere.
                    OutlinedButton(
                        onClick = { editing.value = null },
                        modifier = Modifier.weight(weight = 1f, fill = true)
                    ) { Text("Cancel") }
                    // The states themselves are passed rather than their values, so
                    // `updateCommittee` reads the name as it stands when the coroutine runs, and
                    // that coroutine lives as long as `scope`.
                    AdminSaveButton(
                        label = "Update",
                        onClick = {
                            scope.launch {
                                updateCommittee(
                                    container = container,
                                    editing = editing,
                                    name = name,
                                    reloadKey = reloadKey,
                                    actionMessage = actionMessage
                                )
                            }
                        }
                    )
                }
            }
        )
    }
}
