/*
 * Wraps the member and admin portals; both receive the same container and logout callback, and the
 * admin side also gets a dashboard view model built from that container.
 */
package com.obrefen.elusutfu.ui

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.feature.admin.AdminHomeViewModel
import com.obrefen.elusutfu.feature.admin.AdminPortalShell
import com.obrefen.elusutfu.feature.member.MemberPortalShell

@Composable
fun MemberShell(container: AppContainer, onLogout: () -> Unit) {
    MemberPortalShell(container = container, onLogout = onLogout)
}

@Composable
fun AdminShell(container: AppContainer, onLogout: () -> Unit) {
    // viewModel reuses an existing instance from the current owner, so the factory runs only on
    // first creation.
    val dashboardVm: AdminHomeViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            // The factory ignores modelClass and always returns AdminHomeViewModel, hence the
            // unchecked cast.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                AdminHomeViewModel(container) as T
        },
    )
    AdminPortalShell(
        container = container,
        dashboardViewModel = dashboardVm,
        onLogout = onLogout,
    )
}
