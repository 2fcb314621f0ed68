/*
 * Renders an edit form for one tithe: member, date and amount fields backed by local Compose
 * state, with Cancel and Save buttons. Cancel clears the shared editingTithe state. Save launches
 * saveTithe on the given scope, passing the local field states and the shared editingTithe,
 * reloadKey and actionMessage states. The member field is a dropdown when living members are
 * known, and a free-text person ID field otherwise.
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
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.TitheDto
import com.obrefen.elusutfu.ui.theme.DcmGold

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AdminFinanceEditCardContent(
    private val target: TitheDto,
    private val formOptions: AdminFormOptionsState,
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val editingTithe: MutableState<TitheDto?>,
    private val reloadKey: MutableIntState,
    private val actionMessage: MutableState<String?>,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // These states are keyed on target.id, so they reset to the record's values only when a
        // tithe with a different id is targeted. Recomposing with the same id keeps the user's
        // edits.
        val pid = remember(target.id) { mutableStateOf(target.personId) }
        val dt = remember(target.id) { mutableStateOf(target.date) }
        // The amount is kept as text for the field, so whatever string was typed is what reaches
        // saveTithe.
        val amt = remember(target.id) { mutableStateOf(target.amount.toString()) }
        // Null options, or options with no living members, give an empty list, which falls back to
        // typing the person ID by hand.
        val members = formOptions.options?.livingMembers.orEmpty()
        if (members.isNotEmpty()) {
            // Picking a member stores that member's personId, so pid holds an ID in either branch.
            AdminMemberDropdown("Member", members, pid.value) { pid.value = it.personId }
        } else {
            AdminFormTextField(pid.value, { pid.value = it }, "Person ID")
        }
        AdminFormTextField(dt.value, { dt.value = it }, "Date")
        AdminFormTextField(amt.value, { amt.value = it }, "Amount")
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            OutlinedButton(
                onClick = { editingTithe.value = null },
                modifier = Modifier.weight(1f),
            ) {
                Text("Cancel")
            }
            Button(
                onClick = { scope.launch { saveTithe(container, target, pid, dt, amt, editingTithe, reloadKey, actionMessage) } },
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(
                    containerColor = DcmGold,
                    contentColor = androidx.compose.ui.graphics.Color.Black,
                ),
            ) {
                Text("Save")
            }
        }
    }
}
