package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.FinanceLineDto
import com.obrefen.elusutfu.core.network.TitheDto
import kotlinx.coroutines.launch

@Composable
fun AdminFinanceListScreen(
    container: AppContainer,
    mode: FinanceListMode,
    modifier: Modifier = Modifier,
) {
    val pageTitle =
        when (mode) {
            FinanceListMode.TITHES -> "View Tithes"
            FinanceListMode.OFFERINGS -> "View Offerings"
            FinanceListMode.EXPENSES -> "View Expenses"
        }
    var tithes by remember { mutableStateOf<List<TitheDto>>(emptyList()) }
    var lines by remember { mutableStateOf<List<FinanceLineDto>>(emptyList()) }
    var canManage by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var reloadKey by remember { mutableIntStateOf(0) }
    var editingTithe by remember { mutableStateOf<TitheDto?>(null) }
    var editingLine by remember { mutableStateOf<FinanceLineDto?>(null) }
    var deletingId by remember { mutableStateOf<Int?>(null) }
    var actionMessage by remember { mutableStateOf<String?>(null) }

    val formOptions = rememberAdminFormOptions(container)
    val scope = rememberCoroutineScope()

    // Loads the rows for the current mode; a successful load means the user may manage them.
    fun reload() {
        scope.launch {
            // Clears the previous error before fetching, so a successful fetch leaves no stale
            // error on screen.
            error = null
            when (mode) {
                FinanceListMode.TITHES ->
                    when (val result = container.runAuthed { auth -> container.apiClient.getTithes(auth) }) {
                        is ApiResult.Success -> {
                            tithes = result.data
                            // canManage is only ever set to true, on a successful fetch. Nothing
                            // here resets it, so after a later failed reload the old rows stay
                            // visible with the error above them.
                            canManage = true
                        }
                        is ApiResult.Error -> error = result.message
                    }
                // Offerings and expenses share the FinanceLineDto list and the same success
                // handling; only the endpoint differs.
                FinanceListMode.OFFERINGS, FinanceListMode.EXPENSES -> {
                    val result =
                        if (mode == FinanceListMode.OFFERINGS) {
                            container.runAuthed { auth -> container.apiClient.getFinanceOfferings(auth) }
                        } else {
                            container.runAuthed { auth -> container.apiClient.getFinanceExpenses(auth) }
                        }
                    when (result) {
                        is ApiResult.Success -> {
                            lines = result.data
                            canManage = true
                        }
                        is ApiResult.Error -> error = result.message
                    }
                }
            }
        }
    }

    // Keyed on mode and reloadKey, so switching mode or incrementing reloadKey after a save or
    // delete fetches the list again.
    LaunchedEffect(mode, reloadKey) {
        reload()
    }

    // The id goes to the delete endpoint of the current mode, so it is read as a tithe, offering
    // or expense id accordingly.
    deletingId?.let { id ->
        AdminConfirmDeleteDialog(
            title = "Delete record?",
            message = "This cannot be undone.",
            onConfirm = {
                scope.launch {
                    val call =
                        when (mode) {
                            FinanceListMode.TITHES ->
                                container.runAuthed { auth -> container.apiClient.deleteTithe(auth, id) }
                            FinanceListMode.OFFERINGS ->
                                container.runAuthed { auth -> container.apiClient.deleteFinanceOffering(auth, id) }
                            FinanceListMode.EXPENSES ->
                                container.runAuthed { auth -> container.apiClient.deleteFinanceExpense(auth, id) }
                        }
                    // On failure deletingId stays set, so the dialog remains open and the error is
                    // shown through actionMessage.
                    when (call) {
                        is ApiResult.Success -> {
                            actionMessage = "Record deleted."
                            deletingId = null
                            reloadKey++
                        }
                        is ApiResult.Error -> actionMessage = call.message
                    }
                }
            },
            onDismiss = { deletingId = null },
        )
    }

    AdminPageLayout(
        title = pageTitle,
        modifier = modifier,
    ) {
        // Until one fetch has succeeded, only this notice is emitted; the error and action message
        // items below are not shown.
        if (!canManage) {
            item {
                Text(
                    "You need finance permissions to view this page.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // Returning from the builder stops adding items, so no header, rows or edit dialogs
            // are composed.
            return@AdminPageLayout
        }

        item {
            error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            actionMessage?.let {
                androidx.compose.material3.Card(modifier = Modifier.fillMaxWidth()) {
                    Text(it, modifier = Modifier.padding(12.dp), color = MaterialTheme.colorScheme.primary)
                }
            }
        }

        when (mode) {
            FinanceListMode.TITHES -> {
                item {
                    Text("${tithes.size} record(s)", color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                // Lazy list keys must be unique, so two rows sharing an id would make the list
                // throw.
                items(tithes, key = { it.id }) { row ->
                    AdminListRow(
                        primaryText = "${row.memberName.ifBlank { "Member #${row.memberId}" }} — GH₵ ${row.amount}",
                        secondaryText =
                            buildString {
                                // The date is appended even when blank. Notes are added only when
                                // non-blank and source only when non-null, each after " · ".
                                append(row.financeDate)
                                if (row.notes.isNotBlank()) append(" · ${row.notes}")
                                row.source?.let { append(" · $it") }
                            },
                        onEdit = { editingTithe = row },
                        onDelete = { deletingId = row.id },
                    )
                }
            }
            FinanceListMode.OFFERINGS, FinanceListMode.EXPENSES -> {
                val header =
                    if (mode == FinanceListMode.OFFERINGS) "${lines.size} offering(s)" else "${lines.size} expense(s)"
                item { Text(header, color = MaterialTheme.colorScheme.onSurfaceVariant) }
                // Blank date and notes are dropped. With both present the text reads "date ·
                // notes", and with both blank it is empty.
                items(lines, key = { it.id }) { row ->
                    AdminListRow(
                        primaryText = "${row.category.ifBlank { "Uncategorized" }} — GH₵ ${row.amount}",
                        secondaryText =
                            listOfNotNull(
                                row.financeDate.takeIf { it.isNotBlank() },
                                row.notes.takeIf { it.isNotBlank() },
                            ).joinToString(" · "),
                        onEdit = { editingLine = row },
                        onDelete = { deletingId = row.id },
                    )
                }
            }
        }

        item {
            // --- Edit a tithe (embedded dialog) ---
            editingTithe?.let { initial ->
                AdminRecordTitheDialog(
                    formOptions = formOptions,
                    initial = initial,
                    onDismiss = { editingTithe = null },
                    onRecorded = { savedTithe ->
                        actionMessage = "Tithe successfully added: ${savedTithe.memberName} — GH₵ ${savedTithe.amount}"
                        reloadKey++
                    },
                    onUpdated = { savedTithe ->
                        actionMessage = "Tithe successfully updated: ${savedTithe.memberName} — GH₵ ${savedTithe.amount}"
                        reloadKey++
                    },
                )
            }

            editingLine?.let { initial ->
                val isIncome = mode == FinanceListMode.OFFERINGS
                // categoriesLoading is true only while options are still loading and at least one
                // category list is still empty. Once both lists have entries, the dialog is not
                // told it is loading.
                AdminRecordFinanceLineDialog(
                    container = container,
                    initial = initial,
                    incomeCategories = formOptions.incomeFinanceCategories,
                    expenseCategories = formOptions.expenseFinanceCategories,
                    onDismiss = { editingLine = null },
                    onSaved = { savedLine ->
                        val title = if (savedLine.category.isNotBlank()) savedLine.category else "Record"
                        actionMessage = "Successfully updated: $title"
                        editingLine = null
                        reloadKey++
                    },
                    budgets = formOptions.budgets,
                    godparents = formOptions.godparents,
                    brethren = formOptions.brethren,
                    members = formOptions.members,
                    categoriesLoading = formOptions.loading && (formOptions.incomeFinanceCategories.isEmpty() || formOptions.expenseFinanceCategories.isEmpty()),
                    initialIncome = isIncome,
                )
            }
        }
    }
}
