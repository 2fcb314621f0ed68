package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.FinanceLineDto
import com.obrefen.elusutfu.core.network.TitheDto
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun setDeletingId(deletingId: MutableState<Int?>, id: Int?) {
    deletingId.value = id
}

private fun getActionMessage(actionMessage: MutableState<String?>) = actionMessage.value

fun setActionMessage(actionMessage: MutableState<String?>, s: String?) {
    actionMessage.value = s
}

// --- Finances ------------------------------------------------------------

private fun reload(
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
                    // Tithes use the generic endpoint with a "tithes" key, while offerings and
                    // expenses have dedicated calls.
                    val b = unwrapApi(container.api.service.adminFinances("tithes"))
                    setTithes(tithes, b.tithes)
                    // Each mode writes only its own list, but every mode overwrites canManage, so
                    // it reflects the most recent successful load.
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
            // The error is cleared only after the whole branch succeeds. Any throw from the
            // request or unwrapApi goes to onFailure, and the lists keep their previous contents.
            setError(error, null)
        }
            .onFailure { setError(error, parseApiError(it)) }
    }
}

private fun launchDelete(
    scope: CoroutineScope,
    mode: FinanceListMode,
    container: AppContainer,
    id: Int,
    actionMessage: MutableState<String?>,
    deletingId: MutableState<Int?>,
    reloadKey: MutableIntState,
) {
    // The coroutine body comes from adminFinanceDeleteAction, which is given deletingId,
    // actionMessage and reloadKey.
    scope.launch(
        block = adminFinanceDeleteAction(
            mode,
            container,
            id,
            actionMessage,
            deletingId,
            reloadKey,
        ),
    )
}

private fun buildFinanceList(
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
    adminError(layout, getError(error))
    getActionMessage(actionMessage)?.let { adminMessageCard(layout, it) }

    // Tithe editing takes precedence over line editing. While either editor is open, the list and
    // its edit and delete actions are not shown.
    if (getEditingTithe(editingTithe) != null) {
        // This is non-null because the getter was checked just above, and nothing writes the state
        // between the two reads.
        val t = getEditingTithe(editingTithe)!!
        layout.item {
            adminFinanceTitheEditor(
                t,
                formOptions,
                scope,
                container,
                editingTithe,
                reloadKey,
                actionMessage,
            )
        }
    } else if (getEditingLine(editingLine) != null) {
        val l = getEditingLine(editingLine)!!
        layout.item { adminFinanceLineEditor(l, scope, mode, container, editingLine, reloadKey, actionMessage) }
    } else {
        when (mode) {
            FinanceListMode.TITHES -> {
                if (getTithes(tithes).isEmpty()) adminMessageCard(layout, "No tithes found.")
                else getTithes(tithes).forEach { t ->
                    adminManageCard(
                        layout,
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
                // Offerings and expenses share the lines state, so this shows whichever of the two
                // was last loaded.
                if (getLines(lines).isEmpty()) adminMessageCard(layout, "No records found.")
                else getLines(lines).forEach { line ->
                    adminManageCard(
                        layout,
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

private fun editTithe(t: TitheDto, editingTithe: MutableState<TitheDto?>) {
    setEditingTithe(editingTithe, t)
}

private fun editLine(line: FinanceLineDto, editingLine: MutableState<FinanceLineDto?>) {
    setEditingLine(editingLine, line)
}
