/*
 * Drives the admin finance list for tithes, offerings and expenses through Compose state holders
 * that the caller owns and passes in. reload fetches the rows for the current mode on a coroutine
 * and writes the rows, the manage flag and the error into those holders. buildFinanceList reads
 * the same holders to fill a LazyListScope. It shows either an inline editor, when a tithe or line
 * is being edited, or one card per row. Edit and delete buttons only set editingTithe, editingLine
 * or deletingId, while saves and deletes run as coroutines that are handed reloadKey and
 * actionMessage.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyListScope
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
import com.obrefen.elusutfu.core.network.FinanceLineDto
import com.obrefen.elusutfu.core.network.TitheDto
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Records which row is waiting to be deleted, and null clears it. The card's delete button only
 * calls this and sends no request itself.
 */
fun setDeletingId(deletingId: MutableState<Int?>, id: Int?) {
    deletingId.value = id
}

private fun getActionMessage(actionMessage: MutableState<String?>) = actionMessage.value

private fun setActionMessage(actionMessage: MutableState<String?>, s: String?) {
    actionMessage.value = s
}

/**
 * Tithes mode fills tithes, while offerings and expenses both fill the shared lines list, and
 * every branch also updates canManage. The list a mode does not use keeps its old contents.
 * runCatching would also catch CancellationException, so the first onFailure rethrows it before
 * the second turns any other failure into an error message.
 */
internal fun reload(
    scope: CoroutineScope,
    mode: FinanceListMode,
    container: AppContainer,
    tithes: MutableState<List<TitheDto>>,
    canManage: MutableState<Boolean>,
    lines: MutableState<List<FinanceLineDto>>,
    error: MutableState<String?>,
) {
    scope.launch {
        runCatching {
            when (mode) {
                FinanceListMode.TITHES -> {
                    // Tithes use the generic adminFinances endpoint with a "tithes" argument,
                    // while the other two modes have their own endpoints.
                    val b = unwrapApi(container.api.service.adminFinances("tithes"))
                    setTithes(tithes, b.tithes)
                    setCanManage(canManage, b.canManageFullAccess)
                }
                FinanceListMode.OFFERINGS -> {
                    val b = unwrapApi(container.api.service.adminFinancesOfferings())
                    setLines(lines, b.offerings)
                    setCanManage(canManage, b.canManageFullAccess)
                }
                FinanceListMode.EXPENSES -> {
                    val b = unwrapApi(container.api.service.adminFinancesExpenses())
                    setLines(lines, b.expenses)
                    setCanManage(canManage, b.canManageFullAccess)
                }
            }
            // This runs after the when, so the error is cleared only once the fetch and unwrap
            // succeed. A failure leaves the previous rows shown and sets the error.
            setError(error, null)
        }
            // A fetch cancelled by a mode switch or a newer reload is no failure.
            .onFailure { if (it is CancellationException) throw it }
            .onFailure { setError(error, parseApiError(it)) }
    }
}

/**
 * Returns at once because the delete runs inside scope, so cancelling that scope also cancels a
 * delete that is still in flight.
 */
internal fun launchDelete(
    scope: CoroutineScope,
    mode: FinanceListMode,
    container: AppContainer,
    id: Int,
    actionMessage: MutableState<String?>,
    deletingId: MutableState<Int?>,
    reloadKey: MutableIntState,
) {
    // The coroutine body is AdminFinanceListDelete, which is given deletingId, actionMessage and
    // reloadKey.
    scope.launch { AdminFinanceListDelete(mode, container, id, actionMessage, deletingId, reloadKey)() }
}

/**
 * Emits the error and the action message first, then exactly one of three things: the tithe
 * editor, the line editor, or the list for the mode. If both editing holders are set, the tithe
 * editor wins.
 */
internal fun buildFinanceList(
    mode: FinanceListMode,
    error: MutableState<String?>,
    actionMessage: MutableState<String?>,
    editingTithe: MutableState<TitheDto?>,
    formOptions: AdminFormOptionsState,
    scope: CoroutineScope,
    container: AppContainer,
    reloadKey: MutableIntState,
    editingLine: MutableState<FinanceLineDto?>,
    tithes: MutableState<List<TitheDto>>,
    canManage: MutableState<Boolean>,
    deletingId: MutableState<Int?>,
    lines: MutableState<List<FinanceLineDto>>,
    layout: LazyListScope,
) {
    layout.adminError(getError(error))
    // The message card appears only when a message is set, above whichever editor or list follows.
    getActionMessage(actionMessage)?.let { layout.adminMessageCard(it) }

    // While a record is being edited, the whole list is replaced by its editor, so no other card
    // can be opened at the same time.
    if (getEditingTithe(editingTithe) != null) {
        val t = getEditingTithe(editingTithe)!!
        layout.item {
            // AdminFinanceListItem is built from the state holders and then invoked with the item
            // scope as its receiver.
            AdminFinanceListItem(
                t,
                formOptions,
                scope,
                container,
                editingTithe,
                reloadKey,
                actionMessage,
            )(this)
        }
    } else if (getEditingLine(editingLine) != null) {
        val line = getEditingLine(editingLine)!!
        // The editor is given mode so that its title reads "Edit Offering" or "Edit Expense".
        layout.item { adminFinanceLineEditor(line, scope, mode, container, editingLine, reloadKey, actionMessage) }
    } else {
        // The else branch serves both OFFERINGS and EXPENSES, because both are stored in lines.
        when (mode) {
            FinanceListMode.TITHES -> {
                // The card shows personId under "ID", but delete uses the record's own id, t.id.
                if (getTithes(tithes).isEmpty()) layout.adminMessageCard("No tithes found.")
                else getTithes(tithes).forEach { t ->
                    layout.adminManageCard(
                        title = t.personName,
                        lines = listOf(
                            "Date: ${t.date}",
                            "Amount: ${formatSzl(t.amount)}",
                            "ID: ${t.personId}",
                        ),
                        canManage = getCanManage(canManage),
                        onEdit = { editTithe(t, editingTithe) },
                        onDelete = { setDeletingId(deletingId, t.id) },
                    )
                }
            }
            else -> {
                // A line whose description is null is titled "Record".
                if (getLines(lines).isEmpty()) layout.adminMessageCard("No records found.")
                else getLines(lines).forEach { line ->
                    layout.adminManageCard(
                        title = line.description ?: "Record",
                        lines = listOf(
                            "Date: ${line.date}",
                            "Amount: ${formatSzl(line.amount)}",
                        ),
                        canManage = getCanManage(canManage),
                        onEdit = { editLine(line, editingLine) },
                        onDelete = { setDeletingId(deletingId, line.id) },
                    )
                }
            }
        }
    }
}

/**
 * Setting editingTithe makes the next build of the list show the editor instead of the cards.
 */
private fun editTithe(t: TitheDto, editingTithe: MutableState<TitheDto?>) {
    setEditingTithe(editingTithe, t)
}

private fun editLine(line: FinanceLineDto, editingLine: MutableState<FinanceLineDto?>) {
    setEditingLine(editingLine, line)
}

private fun getError(error: MutableState<String?>): String? = error.value

private fun setError(error: MutableState<String?>, s: String?) {
    error.value = s
}

private fun getTithes(tithes: MutableState<List<TitheDto>>): List<TitheDto> = tithes.value

private fun setTithes(tithes: MutableState<List<TitheDto>>, list: List<TitheDto>) {
    tithes.value = list
}

private fun getLines(lines: MutableState<List<FinanceLineDto>>): List<FinanceLineDto> = lines.value

private fun setLines(lines: MutableState<List<FinanceLineDto>>, list: List<FinanceLineDto>) {
    lines.value = list
}

private fun getCanManage(canManage: MutableState<Boolean>): Boolean = canManage.value

private fun setCanManage(canManage: MutableState<Boolean>, value: Boolean) {
    canManage.value = value
}

private fun getEditingTithe(editingTithe: MutableState<TitheDto?>): TitheDto? = editingTithe.value

private fun setEditingTithe(editingTithe: MutableState<TitheDto?>, t: TitheDto?) {
    editingTithe.value = t
}

private fun getEditingLine(editingLine: MutableState<FinanceLineDto?>): FinanceLineDto? = editingLine.value

private fun setEditingLine(editingLine: MutableState<FinanceLineDto?>, line: FinanceLineDto?) {
    editingLine.value = line
}

/** Inline editor for an offering or expense; FinanceLineSubmitAction saves it. */
@Composable
private fun adminFinanceLineEditor(
    line: FinanceLineDto,
    scope: CoroutineScope,
    mode: FinanceListMode,
    container: AppContainer,
    editingLine: MutableState<FinanceLineDto?>,
    reloadKey: MutableIntState,
    actionMessage: MutableState<String?>,
) {
    // The remember calls are keyed on line.id, so edits survive recomposition while the same
    // record is open. For example, while record 5 is open a typed amount stays in place, but
    // opening record 7 resets all three fields to record 7's values.
    val dt = remember(line.id) { mutableStateOf(line.date) }
    // The amount is held as text so that the field can show partly typed input, and
    // FinanceLineSubmitAction receives this raw string.
    val amount = remember(line.id) { mutableStateOf(line.amount.toString()) }
    // A null description appears as an empty field.
    val description = remember(line.id) { mutableStateOf(line.description.orEmpty()) }
    AdminInlineEditCard(if (mode == FinanceListMode.OFFERINGS) "Edit Offering" else "Edit Expense") {
        AdminFormTextField(dt.value, { dt.value = it }, "Date")
        AdminFormTextField(amount.value, { amount.value = it }, "Amount")
        AdminFormTextField(description.value, { description.value = it }, "Description")
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Cancel only clears editingLine and triggers no reload. The field states are dropped
            // when the editor leaves composition.
            OutlinedButton(onClick = { editingLine.value = null }, modifier = Modifier.weight(1f)) { Text("Cancel") }
            AdminSaveButton("Update", Modifier.weight(1f)) {
                // The action is passed the state holders rather than copies of their values, so it
                // reads whatever the fields hold when it runs.
                scope.launch { FinanceLineSubmitAction(mode, container, line, dt, amount, description, editingLine, reloadKey, actionMessage)() }
            }
        }
    }
}
