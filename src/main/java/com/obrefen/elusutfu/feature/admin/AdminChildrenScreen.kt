package com.obrefen.elusutfu.feature.admin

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
import com.obrefen.elusutfu.core.network.AdminChildDto
import com.obrefen.elusutfu.core.network.AdminMinuteDto
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds the list, error, dialog and action-message state for the children screen; the same
 * composable serves both the view route and the search route.
 */
@Composable
fun AdminChildrenScreen(
    container: AppContainer,
    route: AdminRoute,
    modifier: Modifier = Modifier,
) {
    val title = if (route == AdminRoute.SS_CHILD_SEARCH) "Search Child" else "View Children"
    val query = remember { mutableStateOf("") }
    val items = remember { mutableStateOf<List<AdminChildDto>>(emptyList()) }
    val canManageChildren = remember { mutableStateOf(false) }
    val fetchError = remember { mutableStateOf<String?>(null) }
    // The fetch effect below is keyed on this counter, so any change to its value cancels the
    // running fetch and loads the list again.
    val reloadKey = remember { mutableIntStateOf(0) }
    val editingTarget = remember { mutableStateOf<AdminChildDto?>(null) }
    val deletingTarget = remember { mutableStateOf<AdminChildDto?>(null) }
    val actionMsg = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    LaunchedEffect(reloadKey.intValue) {
        // On success the list, the manage flag and a cleared error are set together; on failure
        // only the error text changes, so the previously loaded items stay on screen.
        runCatching {
            val payload = unwrapApi(container.api.service.adminPortalChildren())
            items.value = payload.items
            canManageChildren.value = payload.canManageFullAccess
            fetchError.value = null
        }
            .onFailure { fetchError.value = it.parseApiError() }
    }

    // The search route narrows the list by "surname name" once a query is typed.
    val filtered = if (route == AdminRoute.SS_CHILD_SEARCH && query.value.isNotBlank()) {
        // The query is matched as a substring of "surname name" without regard to case: surname
        // "Doe", name "Ann" gives "Doe Ann", which "e a" matches but "Ann Doe" does not.
        items.value.filter { (it.surname + " " + it.name).contains(query.value, ignoreCase = true) }
    } else {
        items.value
    }

    // The confirm dialog shows only while a child is marked for deletion; dismissing it clears the
    // mark.
    deletingTarget.value?.let { target ->
        AdminConfirmDeleteDialog(
            title = "Delete child?",
            message = target.surname + ", " + target.name,
            onConfirm = { confirmChildDelete(scope, container, target, actionMsg, deletingTarget, reloadKey) },
            onDismiss = { deletingTarget.value = null },
        )
    }

    AdminPageLayout(title = title, modifier = modifier) {
        childrenList(
            route, filtered, query, fetchError, actionMsg, editingTarget,
            scope, container, reloadKey, canManageChildren, deletingTarget, this,
        )
    }
}

/**
 * The delete runs in the composition's scope, so leaving the screen cancels it.
 */
private fun launchMinuteDelete(
    scope: CoroutineScope,
    container: AppContainer,
    target: AdminMinuteDto,
    msg: MutableState<String?>,
    deleting: MutableState<AdminMinuteDto?>,
    load: MutableIntState,
) {
    scope.launch {
        deleteAdminMinute(container, target, msg, deleting, load)
    }
}

/**
 * Only marks the minute; no delete starts until something calls launchMinuteDelete.
 */
private fun selectMinuteToDelete(minute: AdminMinuteDto, deleting: MutableState<AdminMinuteDto?>) {
    deleting.value = minute
}
