/*
 * Shows a list of pledges for two admin routes: the owed view lists only pledges with an
 * outstanding amount and offers payment, while the manage view offers adding and deleting. A
 * LaunchedEffect loads the rows and the full-access flag, and reruns whenever the route or the
 * reload counter changes. The counter, the payment and delete targets, the payment amount and the
 * action message are kept as state objects. They are handed to the add, payment and delete helpers
 * so those helpers can update the screen.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminPledgeRowDto
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi
import kotlinx.coroutines.launch

@Composable
fun AdminPledgesScreen(container: AppContainer, route: AdminRoute, modifier: Modifier = Modifier) {
    val title = if (route == AdminRoute.FIN_PLEDGES_OWED) "Owed Pledges" else "Manage Pledges"
    var items by remember { mutableStateOf<List<AdminPledgeRowDto>>(emptyList()) }
    var canManage by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    // Passed to the helpers; any change to its value reruns the fetch below.
    val reloadKeyState = remember { mutableIntStateOf(0) }
    var reloadKey by reloadKeyState
    val payingState = remember { mutableStateOf<AdminPledgeRowDto?>(null) }
    var paying by payingState
    val deletingState = remember { mutableStateOf<AdminPledgeRowDto?>(null) }
    var deleting by deletingState
    val payAmountState = remember { mutableStateOf("") }
    val actionMessageState = remember { mutableStateOf<String?>(null) }
    var actionMessage by actionMessageState
    val scope = rememberCoroutineScope()

    LaunchedEffect(route, reloadKey) {
        // runCatching catches failures from both the call and the unwrapping, so a bad response
        // reaches onFailure.
        runCatching { unwrapApi(container.api.service.adminPortalPledges()) }
            .onSuccess { p ->
                // The owed view only lists pledges that still have an amount outstanding.
                val filtered = if (route == AdminRoute.FIN_PLEDGES_OWED) p.items.filter { (it.amountRemaining) > 0 } else p.items
                items = filtered
                canManage = p.canManageFullAccess
                // On failure, items and canManage keep their last loaded values, so the old list
                // stays on screen under the error.
                error = null
            }
            .onFailure { error = parseApiError(it) }
    }

    // The confirm dialog shows while a delete target is set; dismissing clears the target.
    deleting?.let { target ->
        AdminConfirmDeleteDialog(
            title = "Delete pledge?",
            message = "Delete pledge for ${target.fullName}?",
            onConfirm = {
                scope.launch { deleteAdminPledge(container, target, actionMessageState, deletingState, reloadKeyState) }
            },
            onDismiss = { deleting = null },
        )
    }

    AdminPageLayout(title, modifier) {
        // Adding is offered only on the manage route.
        if (route == AdminRoute.FIN_PLEDGES) {
            item { AdminPledgeAddItem(container, reloadKeyState) }
        }
        adminError(error)
        actionMessage?.let { adminMessageCard(it) }
        // The payment form appears once a row's pay button sets a payment target.
        paying?.let { pl ->
            item { PledgePaymentItem(pl, payAmountState, scope, container, payingState, reloadKeyState, actionMessageState) }
        }
        // On the owed route, a pledge with 500 pledged and 500 paid has 0 remaining and is
        // filtered out, so it never appears here.
        if (items.isEmpty()) adminMessageCard("No pledges found.")
        else items.forEach { pl ->
            adminManageCard(
                title = pl.fullName,
                lines = listOf(pl.pledgeName, "Pledged: ${formatSzl(pl.amountPledged)} • Paid: ${formatSzl(pl.amountPaid)} • Remaining: ${formatSzl(pl.amountRemaining)}", "Date: ${pl.date} • ${pl.committeeName}"),
                canManage = canManage,
                onDelete = if (route == AdminRoute.FIN_PLEDGES) ({ deleting = pl }) else null,
                extra = if (route == AdminRoute.FIN_PLEDGES_OWED && pl.amountRemaining > 0) {
                    { AdminPledgesScreenButtonContent(pl, payingState, payAmountState)() }
                } else null,
            )
        }
    }
}
