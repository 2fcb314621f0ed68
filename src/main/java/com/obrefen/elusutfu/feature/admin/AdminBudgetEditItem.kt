/*
 * Renders an inline form for editing the budget line held in editing, with name and amount fields
 * and Cancel and Update buttons. Update launches a coroutine in the caller's scope that runs
 * BudgetUpdateAction with the typed values, reloadKey and actionMessage.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminBudgetLineDto

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Compose this only while editing holds a line, since the non-null assertions throw otherwise.
 */
@Composable
internal fun AdminBudgetEditItemContent(
    editing: MutableState<AdminBudgetLineDto?>,
    scope: CoroutineScope,
    container: AppContainer,
    reloadKey: MutableIntState,
    actionMessage: MutableState<String?>,
) {

    // The form fields are re-seeded whenever a different line is being edited.
    var editName by remember(editing.value!!.id) { mutableStateOf(editing.value!!.budgetName) }
    // The amount is kept as its toString text and is not checked here, so any typed string reaches
    // the update action.
    var editAmount by remember(editing.value!!.id) { mutableStateOf(editing.value!!.amount.toString()) }

    AdminInlineEditCard(title = "Edit Budget Line") {
        AdminFormTextField(value = editName, onValueChange = { editName = it }, label = "Budget Name")
        AdminFormTextField(value = editAmount, onValueChange = { editAmount = it }, label = "Amount")

        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Setting editing to null drops the pending edits without sending anything.
            OutlinedButton(onClick = { editing.value = null }, modifier = Modifier.weight(1f)) { Text("Cancel") }
            AdminSaveButton(label = "Update", modifier = Modifier.weight(1f), onClick = {
                scope.launch {
                    // New state holders wrap the field text as it stands when the coroutine
                    // starts, so later typing does not change what is sent.
                    BudgetUpdateAction(
                        container, editing, mutableStateOf(editName), mutableStateOf(editAmount), reloadKey, actionMessage,
                    ).run()
                }
            })
        }
    }
}
