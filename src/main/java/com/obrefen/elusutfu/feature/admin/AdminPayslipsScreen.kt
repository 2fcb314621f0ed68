/*
 * Shows an admin list of payslips from the portal API and lets a user delete one after a
 * confirmation dialog. Loading runs in a LaunchedEffect keyed on reloadKey, so bumping that
 * counter after a successful delete fetches the list again. deleting holds the payslip awaiting
 * confirmation and decides whether the dialog is shown. Load failures go to error, while delete
 * outcomes go to actionMessage.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminPayslipDto
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi
import kotlinx.coroutines.launch

@Composable
fun AdminPayslipsScreen(container: AppContainer, modifier: Modifier = Modifier) {
    var items by remember { mutableStateOf(emptyList<AdminPayslipDto>()) }
    var canManage by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    // Incrementing this is the only way to trigger a refetch, and its value is never read.
    var reloadKey by remember { mutableIntStateOf(0) }
    var deleting by remember { mutableStateOf<AdminPayslipDto?>(null) }
    var actionMessage by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // Reloads the list whenever reloadKey changes
    LaunchedEffect(reloadKey) {
        runCatching {
            val data = unwrapApi(container.api.service.adminPortalPayslips())
            items = data.items
            canManage = data.canManageFullAccess
            // A successful load clears an earlier load error but leaves actionMessage as it is.
            error = null
        }.onFailure {
            error = parseApiError(it)
        }
    }

    if (deleting != null) {
        // Copied into a local so the callbacks keep this payslip even after deleting changes.
        val target = deleting!!
        AdminConfirmDeleteDialog(
            title = "Delete payslip?",
            message = target.employeeName,
            onConfirm = {
                val id = target.id
                scope.launch {
                    runCatching {
                        submitAdminAction(container, "delete_payslip", mapOf("id" to id))
                        actionMessage = "Payslip deleted."
                        // Only reached when submitAdminAction does not throw, so a failed delete
                        // keeps the current list.
                        reloadKey++
                    }.onFailure { actionMessage = parseApiError(it) }
                    // Runs after both success and failure, so the dialog closes once the request
                    // finishes rather than when Confirm is pressed.
                    deleting = null
                }
            },
            onDismiss = { deleting = null }
        )
    }

    AdminPageLayout(title = "View Payslips", modifier = modifier) {
        adminError(error)
        actionMessage?.let { adminMessageCard(it) }

        if (items.isEmpty()) {
            adminMessageCard("No payslips found.")
        } else {
            items.forEach { item ->
                adminManageCard(
                    title = item.employeeName,
                    lines = listOf("${item.payDate} • ${item.periodStart} to ${item.periodEnd}"),
                    canManage = canManage,
                    onDelete = { deleting = item }
                )
            }
        }
    }
}
