package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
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
import com.obrefen.elusutfu.core.network.AdminChildDto
import kotlinx.coroutines.launch

@Composable
private fun AdminChildrenScreen(
    route: AdminRoute,
    navigateTo: (AdminFeatureRoute) -> Unit
) {
    val container = LocalAppContainer.current
    val scope = rememberCoroutineScope()
    val mayManage = canManageChildren()
    var query by remember { mutableStateOf("") }
    var items by remember { mutableStateOf<List<AdminChildDto>>(emptyList()) }
    // remember has no key, so this keeps the first canManageChildren() result for the life of this
    // composition.
    var canManage by remember { mutableStateOf(mayManage) }
    var error by remember { mutableStateOf<String?>(null) }
    var actionMessage by remember { mutableStateOf<String?>(null) }
    var reloadKey by remember { mutableIntStateOf(0) }
    var editing by remember { mutableStateOf<AdminChildDto?>(null) }
    var deleting by remember { mutableStateOf<AdminChildDto?>(null) }

    val filtered = items.filter { it.matches(query) }

    // Load children when the route opens, the query changes or reloadKey changes
    LaunchedEffect(reloadKey, query) {
        // Clears the previous failure so it does not outlive a successful reload.
        error = null
        // A blank or whitespace-only query is sent as null, so the full list is requested; the
        // same query still filters locally via matches.
        val result = container.appRepository.adminChildren(query.takeIf { it.isNotBlank() })
        result.fold(onSuccess = { items = it }, onFailure = { error = it.message })
    }

    deleting?.let { target ->
        AdminDeleteDialog(
            target = target,
            itemLabel = "Child",
            onDismiss = { deleting = null },
            onConfirm = {
                scope.launch {
                    val r = container.appRepository.adminDeleteChild(target.id)
                    // The dialog stays open until the delete call returns.
                    deleting = null
                    // Only a successful delete bumps reloadKey, which reruns the load effect.
                    actionMessage = r.fold(
                        onSuccess = { reloadKey += 1; "Child deleted" },
                        onFailure = { it.message ?: "Unable to delete child." }
                    )
                }
            }
        )
    }

    AdminPageLayout(
        route = route,
        navigateTo = navigateTo
    ) {
        // Search
        if (route == AdminRoute.SS_CHILD_SEARCH) {
            // The field appears only on the search route; elsewhere query stays empty and the
            // whole list loads.
            item {
                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it },
                    label = { Text("Search children") },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true
                )
            }
        }

        adminError(error)
        actionMessage?.let { adminMessageCard(it) }

        // Edit form inline

        if (editing != null) {
            item {
                // Only name and surname are editable; gender and dateOfBirth are copied unchanged
                // from the child being edited. Empty names are ignored and the form stays open.
                // Otherwise it closes before the request finishes.
                AdminChildEditForm(
                    child = editing!!,
                    onCancel = { editing = null },
                    onUpdate = { name, surname -> val target = editing; if (target != null && name.isNotEmpty() && surname.isNotEmpty()) { editing = null; scope.launch { val r = container.appRepository.adminUpdateChild(id = target.id, name = name, surname = surname, gender = target.gender, dateOfBirth = target.dateOfBirth); if (r.isSuccess) { actionMessage = "Child updated"; reloadKey += 1 } else { actionMessage = r.exceptionOrNull()?.message ?: "Unable to update child." } } } }
                )
            }
        } else if (filtered.isEmpty()) {
            adminMessageCard("No children found.")
        } else {
            filtered.forEach { c ->
                adminManageCard(
                    title = "${c.surname}, ${c.name}",
                    details = listOf("${c.gender} • DOB ${c.dateOfBirth}"),
                    canManage = canManage,
                    onEdit = { editing = c },
                    onDelete= { deleting = c }
                )
            }
        }
    }
}
