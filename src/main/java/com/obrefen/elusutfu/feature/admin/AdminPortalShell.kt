/*
 * Draws the admin portal as a modal drawer around a scaffold, where one remembered value, the
 * active route, drives both the top bar's title and the body. Choosing a route in the sidebar sets
 * that value and then closes the drawer, the menu icon opens it, and the back handler resets the
 * route to the dashboard. The dashboard uses the view model handed in by the caller, while every
 * other route is drawn by AdminScreenRouter from the container. AdminMenuGroup bundles a sidebar
 * section's id, title, icon and routes.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.graphics.vector.ImageVector
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.ui.theme.DcmDark
import kotlinx.coroutines.launch

/** One collapsible sidebar section; AdminNavigation lists them. */
data class AdminMenuGroup(
    val id: String,
    val title: String,
    val icon: ImageVector,
    val routes: List<AdminRoute>,
)

/**
 * The admin portal: the sidebar in a drawer, a top bar with the open route's title, the dashboard
 * first and the router for every other route. Back returns to the dashboard.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AdminPortalShell(container: AppContainer, dashboardViewModel: AdminHomeViewModel, onLogout: () -> Unit) {
    /**
     * Kept with remember rather than rememberSaveable, so recreating the activity, as on rotation,
     * brings the portal back to the dashboard.
     */
    var activeRoute by remember { mutableStateOf(AdminRoute.DASHBOARD) }
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    /**
     * Opening and closing the drawer are suspend calls, so click handlers launch them in this
     * scope, which is tied to the composition.
     */
    val scope = rememberCoroutineScope()
    // Admin-only routes are for an administrator's session, not a secretary's.
    val isAdminUser = container.tokenStore.session?.isAdmin == true
    /**
     * Enabled only away from the dashboard; on the dashboard the back press passes on to the next
     * handler, such as the activity's default.
     */
    BackHandler(enabled = activeRoute != AdminRoute.DASHBOARD) { activeRoute = AdminRoute.DASHBOARD }
    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet {
                // The route is set before the drawer starts closing, so the new screen is already
                // in place as the drawer slides away.
                AdminSidebar(activeRoute, isAdminUser, onRouteSelected = {
                    activeRoute = it
                    scope.launch { drawerState.close() }
                })
            }
        },
    ) {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(activeRoute.title, Modifier.testTag("adminRouteTitle"), color = Color.White) },
                    navigationIcon = {
                        IconButton(onClick = { scope.launch { drawerState.open() } }) {
                            Icon(Icons.Filled.Menu, contentDescription = "Open menu", tint = Color.White)
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = DcmDark),
                )
            },
            containerColor = Color(0xFF1A4A9E),
        ) { padding ->
            Box(Modifier.fillMaxSize().padding(padding)) {
                if (activeRoute == AdminRoute.DASHBOARD) {
                    AdminHomeScreen(dashboardViewModel, onLogout)
                } else {
                    AdminScreenRouter(container, activeRoute, onLogout)
                }
            }
        }
    }
}
