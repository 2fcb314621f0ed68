/*
 * Renders an inline card in a lazy list for editing one programme's date and activity, with Cancel
 * and Update buttons. All state is owned by the caller and passed in: editing picks the programme
 * shown, and setting it to null closes the card. Update starts updateProgrammeAction on the given
 * scope, passing the field states together with the shared reload key and message holders.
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
import com.obrefen.elusutfu.core.network.ProgramItemDto

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AdminProgrammesItemContent(
    private val editing: MutableState<ProgramItemDto?>,
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val reloadKey: MutableIntState,
    private val actionMessage: MutableState<String?>,
) {
    /**
     * Precondition: editing.value must be non-null whenever this is composed, because each !!
     * below throws otherwise.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        // Form fields are re-initialised whenever a different programme is being edited.
        val dt = remember(editing.value!!.resolvedId) { mutableStateOf(editing.value!!.programDate.orEmpty()) }
        val activity = remember(editing.value!!.resolvedId) { mutableStateOf(editing.value!!.activity.orEmpty()) }
        AdminInlineEditCard(title = "Edit Programme") {
            AdminFormTextField(dt.value, { dt.value = it }, "Program Date")
            AdminFormTextField(activity.value, { activity.value = it }, "Activity")
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // Clearing the selection closes the card without saving what was typed.
                OutlinedButton(onClick = { editing.value = null }, modifier = Modifier.weight(1f)) {
                    Text("Cancel")
                }
                AdminSaveButton(
                    "Update",
                    onClick = remember(scope, container, dt, activity) { {
                        scope.launch {
                            // The state holders are passed themselves, not their current values.
                            updateProgrammeAction(container, editing, dt, activity, reloadKey, actionMessage)
                        }
                    } }
                )
            }
        }
    }
}
