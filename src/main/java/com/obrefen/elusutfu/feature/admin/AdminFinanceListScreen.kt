package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.FinanceLineDto
import com.obrefen.elusutfu.core.network.TitheDto

/**
 * Lists tithes, offerings or expenses for mode, with inline edit and a confirmed delete.
 */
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
    val tithes = remember { mutableStateOf<List<TitheDto>>(emptyList()) }
    val lines = remember { mutableStateOf<List<FinanceLineDto>>(emptyList()) }
    val canManage = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // Only changes to reloadKey matter. Its value is just a counter the effect is keyed on.
    val reloadKey = remember { mutableIntStateOf(0) }
    // These states are not keyed on mode, so an open editor or action message survives a mode
    // switch.
    val editingTithe = remember { mutableStateOf<TitheDto?>(null) }
    val editingLine = remember { mutableStateOf<FinanceLineDto?>(null) }
    val deletingId = remember { mutableStateOf<Int?>(null) }
    val actionMessage = remember { mutableStateOf<String?>(null) }

    val formOptions = rememberAdminFormOptions(container)
    // Unlike the effect scope, this one lives as long as the screen, so a delete started from it
    // is not cancelled by a mode switch or reload.
    val scope = rememberCoroutineScope()

    // Keyed on mode and reloadKey, so switching mode or incrementing reloadKey after a save or
    // delete fetches the list again.
    // The fetch runs in the effect's own scope, so a switch cancels one still in flight and its
    // rows never land under another mode.
    LaunchedEffect(mode, reloadKey.intValue) {
        reload(this, mode, container, tithes, canManage, lines, error)
    }

    // The id goes to the delete action of the current mode, so it is read as a tithe, offering
    // or expense id accordingly.
    deletingId.value?.let { id ->
        AdminConfirmDeleteDialog(
            title = "Delete record?",
            message = "This cannot be undone.",
            onConfirm = { launchDelete(scope, mode, container, id, actionMessage, deletingId, reloadKey) },
            onDismiss = { deletingId.value = null },
        )
    }

    AdminPageLayout(
        title = pageTitle,
        modifier = modifier,
    ) {
        buildFinanceList(
            mode, error, actionMessage, editingTithe, formOptions, scope, container, reloadKey,
            editingLine, tithes, canManage, deletingId, lines, this,
        )
    }
}
