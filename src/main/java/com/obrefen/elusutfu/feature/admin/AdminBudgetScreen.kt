/*
 * Shows the admin budget page. It loads the fiscal period, the budget lines and a full-access flag
 * from the API, then renders them in an admin page layout. Edit and delete buttons only store the
 * chosen line in state: a non-null deleting line opens a confirm dialog, and a non-null editing
 * line replaces the list with an edit item. The reload key is passed to the header, the add form,
 * the delete action and the edit item. Load failures are parsed into an error message.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminBudgetLineDto
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi

@Composable
fun AdminBudgetScreen(
    container: AppContainer,
    modifier: Modifier = Modifier,
) {
    val period = remember { mutableStateOf("") }
    val items = remember { mutableStateOf<List<AdminBudgetLineDto>>(emptyList()) }
    val canManage = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // Changing this counter changes the LaunchedEffect key, which cancels any running load and
    // starts a new one.
    val reloadKey = remember { mutableIntStateOf(0) }
    val editing = remember { mutableStateOf<AdminBudgetLineDto?>(null) }
    val deleting = remember { mutableStateOf<AdminBudgetLineDto?>(null) }
    val actionMessage = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // Runs once with key 0 on first composition, then again after each increment, for example 0 to
    // 1 from Refresh.
    LaunchedEffect(reloadKey.intValue) {
        runCatching {
            val data = container.api.service.adminPortalBudget().unwrapApi()
            period.writePeriod(data.periodCode)
            items.writeItems(data.items)
            canManage.writeCanManage(data.canManageFullAccess)
            // The error is cleared only after every field is written. On failure, the earlier
            // period and items stay, so the old list shows beside the error.
            error.writeError(null)
        }.onFailure { error.writeError(it.parseApiError()) }
    }

    deleting.readDeleting()?.let { target ->
        AdminConfirmDeleteDialog(
            title = "Delete budget line?",
            message = "Delete ${target.budgetName}?",
            onConfirm = { scope.deleteBudgetLine(container, target, actionMessage, deleting, reloadKey) },
            onDismiss = { deleting.writeDeleting(null) },
        )
    }

    AdminPageLayout("Budget", modifier = modifier) {
        item { budgetHeader(container, period, reloadKey) }
        // The flag starts false, so the add form stays hidden until a load succeeds with full
        // access.
        if (canManage.readCanManage()) item { with(BudgetAddFormItem(container, period, reloadKey)) { Content() } }
        if (period.readPeriod().isNotBlank()) adminDataCard("Fiscal Period", listOf(period.readPeriod()))
        adminError(error.readError())
        actionMessage.readActionMessage()?.let { adminMessageCard(it) }
        // Editing takes precedence, so the list and the empty message are hidden while a line is
        // open for edit.
        if (editing.readEditing() != null) {
            item { AdminBudgetEditItemContent(editing, scope, container, reloadKey, actionMessage) }
        } else if (items.readItems().isEmpty()) {
            adminMessageCard("No budget lines found.")
        } else {
            items.readItems().forEach { line ->
                adminManageCard(
                    title = line.budgetName,
                    lines = listOf(formatSzl(line.amount), "Period: ${line.periodCode}"),
                    canManage = canManage.readCanManage(),
                    onEdit = { openBudgetEdit(line, editing) },
                    onDelete = { requestBudgetDelete(line, deleting) },
                )
            }
        }
    }
}

// Header row of the budget list; bumping the reload key re-runs the load effect.
@Composable
private fun budgetHeader(
    container: AppContainer,
    period: MutableState<String>,
    reloadKey: MutableIntState,
) {
    // Only the reload key is used here; container and period are unused.
    Button(onClick = { reloadKey.intValue++ }) {
        Text("Refresh")
    }
}
