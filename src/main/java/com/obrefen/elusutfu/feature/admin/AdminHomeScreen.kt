/*
 * Renders the admin dashboard from the view model's UI state, recomposing whenever that state
 * emits. The fiscal period and church name labels are worked out once per recomposition and passed
 * to the loading and dashboard bodies. The top bar stacks an app bar, a gold divider and the sync
 * status banner. The body puts a state-driven switch inside a pull-to-refresh container. The
 * toolbar button and the pull gesture both call the same refresh method, and logout hands the
 * navigation callback to the view model instead of calling it here.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.obrefen.elusutfu.ui.components.SyncStatusBanner
import com.obrefen.elusutfu.ui.theme.DcmDark
import com.obrefen.elusutfu.ui.theme.DcmGold

/** Admin home screen: top bar with refresh and logout actions, and pull-to-refresh dashboard content. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AdminHomeScreen(
    viewModel: AdminHomeViewModel,
    onLogout: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The whole screen reads from this one value, so every new state recomposes it.
    val state by viewModel.uiState.collectAsState()
    val d = state.dashboard
    // A missing dashboard, fiscal period or code all give an empty string, so the next step only
    // has to test for blank.
    val fp = (d?.fiscalPeriod?.get("code") ?: "")
    // Blank includes whitespace, so a code of "" or "  " shows as "—", while "Q1" passes through
    // unchanged.
    val fiscalCode = fp.ifBlank { "—" }
    // Fallback used before the dashboard arrives, so the loading view always has a name to show.
    val churchName = d?.churchName ?: "Example Parish"

    Scaffold(
        modifier = modifier,
        topBar = {
            Column {
                TopAppBar(
                    title = {
                        Text(
                            "Admin Dashboard",
                            style = MaterialTheme.typography.titleLarge,
                            color = androidx.compose.ui.graphics.Color.White,
                            fontWeight = FontWeight.SemiBold,
                        )
                    },
                    navigationIcon = {
                        Box(
                            modifier = Modifier
                                .size(40.dp)
                                .clip(androidx.compose.foundation.shape.CircleShape)
                                .background(MaterialTheme.colorScheme.primary),
                            contentAlignment = Alignment.Center,
                        ) {
                            // A null description marks this icon as decorative for accessibility
                            // services, while the actionable refresh and logout icons carry
                            // labels.
                            Icon(
                                imageVector = Icons.Filled.Dashboard,
                                contentDescription = null,
                                tint = androidx.compose.ui.graphics.Color.White,
                                modifier = Modifier.size(20.dp),
                            )
                        }
                    },
                    actions = {
                        IconButton(onClick = viewModel::refresh) {
                            Icon(
                                imageVector = Icons.Filled.Refresh,
                                contentDescription = "Refresh",
                                tint = androidx.compose.ui.graphics.Color.White,
                            )
                        }
                        IconButton(onClick = { viewModel.logout(onLogout) }) {
                            Icon(
                                imageVector = Icons.Filled.Logout,
                                contentDescription = "Logout",
                                tint = androidx.compose.ui.graphics.Color.White,
                            )
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = DcmDark,
                    ),
                )
                HorizontalDivider(
                    thickness = 2.dp,
                    color = DcmGold,
                )
                // Because it sits in the top bar column, the banner stays pinned under the divider
                // and does not scroll with the body.
                SyncStatusBanner(state.syncStatus)
            }
        },
        containerColor = Color(0xFF1A4A9E),
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = state.isRefreshing,
            onRefresh = viewModel::refresh,
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(Color(0xFF1A4A9E), Color(0xFF1A1A1A)),
                    ),
                ),
        ) {
            // Order sets priority, so loading hides any error and an error hides the dashboard.
            // With no loading, no error and a null dashboard, only the gradient shows.
            when {
                // Pull refresh uses isRefreshing rather than isLoading, so the current content
                // stays visible under the indicator while isLoading is false.
                state.isLoading -> LoadingState(fiscalCode = fiscalCode, churchName = churchName)
                state.error != null -> ErrorState(
                    message = state.error!!,
                )
                // Using the local val d lets the null check smart-cast, and fiscalCode is already
                // resolved to a non-empty label.
                d != null -> DashboardContent(d = d, fiscalCode = fiscalCode)
            }
        }
    }
}
