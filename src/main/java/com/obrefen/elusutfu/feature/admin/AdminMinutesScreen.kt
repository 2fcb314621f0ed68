/*
 * Loads the admin minutes list from the API, shows each entry as a card, and lets the user delete
 * one after confirming. A LaunchedEffect keyed on reloadKey does the load, while picking a card's
 * delete sets deleting, which opens the dialog. Confirming hands the shared state holders to
 * deleteAdminMinute in the remembered scope.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminMinuteDto
import com.obrefen.elusutfu.core.network.unwrapApi
import com.obrefen.elusutfu.core.network.parseApiError
import kotlinx.coroutines.launch

@Composable
fun AdminMinutesScreen(container: AppContainer, modifier: Modifier = Modifier) {
    val items = remember { mutableStateOf<List<AdminMinuteDto>>(emptyList()) }
    val canManage = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val reloadKey = remember { mutableIntStateOf(0) }
    // Holds the minute awaiting confirmation, and null means no dialog is shown.
    val deleting = remember { mutableStateOf<AdminMinuteDto?>(null) }
    val actionMessage = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // Bumping reloadKey reloads the minutes list.
    LaunchedEffect(reloadKey.intValue) {
        // A failed load keeps the previous items and canManage, so stale rows stay visible beside
        // the error.
        runCatching {
            val setup = container.api.service.adminPortalMinutes().unwrapApi()
            items.value = setup.items
            canManage.value = setup.canManageFullAccess
            // The error is cleared only after a successful load.
            error.value = null
        }.onFailure {
            error.value = it.parseApiError()
        }
    }
    // Dismissing clears deleting, which removes the dialog on the next recomposition.
    deleting.value?.let { minute ->
        AdminConfirmDeleteDialog(
            title = "Delete minutes?",
            message = minute.fileName,
            onConfirm = {
                scope.launch { deleteAdminMinute(container, minute, actionMessage, deleting, reloadKey) }
            },
            onDismiss = { deleting.value = null }
        )
    }
    AdminPageLayout(
        title = "View Minutes",
        modifier = modifier
    ) {
        adminError(error.value)
        actionMessage.value?.let { adminMessageCard(it) }
        // After a failed first load, both the error and this empty-state card are shown.
        if (items.value.isEmpty()) {
            adminMessageCard("No minutes found.")
        } else {
            items.value.forEach { minute ->
                adminManageCard(
                    title = minute.committeeName,
                    lines = listOf("Date: ${minute.date}", "File: ${minute.fileName}"),
                    canManage = canManage.value,
                    onDelete = { deleting.value = minute }
                )
            }
        }
    }
}
