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
    var reloadKey by remember { mutableIntStateOf(0) }
    // While non-null, a pay form for this pledge is shown above the list.
    var paying by remember { mutableStateOf<AdminPledgeRowDto?>(null) }
    var deleting by remember { mutableStateOf<AdminPledgeRowDto?>(null) }
    var payAmount by remember { mutableStateOf("") }
    var actionMessage by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // Keyed on route and reloadKey, so switching route or bumping reloadKey cancels any fetch in
    // flight and loads the list again.
    LaunchedEffect(route, reloadKey) {
        runCatching { unwrapApi(container.api.service.adminPortalPledges()) }
            .onSuccess { p ->
                // The owed view only lists pledges that still have an amount outstanding.
                val filtered = if (route == AdminRoute.FIN_PLEDGES_OWED) p.items.filter { (it.amountRemaining) > 0 } else p.items
                items = filtered
                canManage = p.canManageFullAccess
                // A successful load clears any earlier fetch error.
                error = null
            }
            .onFailure { error = parseApiError(it) }
    }

    deleting?.let { target ->
        AdminConfirmDeleteDialog(
            title = "Delete pledge?",
            message = "Delete pledge for ${target.fullName}?",
            onConfirm = {
                scope.launch {
                    runCatching { unwrapApi(container.api.service.adminPortalDeletePledge(target.id)) }
                        .onSuccess {
                            actionMessage = it.message
                            // Cleared only on success, so a failed delete keeps the dialog open
                            // while the error shows in actionMessage.
                            deleting = null
                            // Bumping the key restarts the LaunchedEffect above, which refetches
                            // the list without the deleted row.
                            reloadKey++
                        }
                        .onFailure { actionMessage = parseApiError(it) }
                }
            },
            onDismiss = { deleting = null },
        )
    }

    AdminPageLayout(title, modifier) {
        // The create form appears only on the full manage route, not on the owed view.
        if (route == AdminRoute.FIN_PLEDGES) {
            item { PledgeCreateItem(container, { reloadKey++ }) }
        }
        adminError(error)
        actionMessage?.let { adminMessageCard(it) }
        paying?.let { pl ->
            item { PledgePayItem(pl, payAmount, scope, container, { paying = it }, { reloadKey++ }, { actionMessage = it }) }
        }
        if (items.isEmpty()) adminMessageCard("No pledges found.")
        else items.forEach { pl ->
            adminManageCard(
                title = pl.fullName,
                lines = listOf(pl.pledgeName, "Pledged: ${formatSzl(pl.amountPledged)} • Paid: ${formatSzl(pl.amountPaid)} • Remaining: ${formatSzl(pl.amountRemaining)}", "Date: ${pl.date} • ${pl.committeeName}"),
                canManage = canManage,
                onDelete = if (route == AdminRoute.FIN_PLEDGES) ({ deleting = pl }) else null,
                extra = if (route == AdminRoute.FIN_PLEDGES_OWED && pl.amountRemaining > 0) {
                    { PledgePayAmountRow(pl, { paying = it }, { payAmount = it }) }
                } else null,
            )
        }
    }
}
