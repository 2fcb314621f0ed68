package com.obrefen.elusutfu.feature.admin

import com.obrefen.elusutfu.core.data.local.SyncStatus
import com.obrefen.elusutfu.core.network.AdminDashboardData

/**
 * Defaults to ONLINE with no dashboard and no refresh in progress.
 */
data class AdminHomeUiState(
    val dashboard: AdminDashboardData? = null,
    val syncStatus: SyncStatus = SyncStatus.ONLINE,
    val isRefreshing: Boolean = false,
    val error: String? = null,
) {
    /** The first load: refreshing with nothing cached to show yet. */
    val isLoading: Boolean get() = isRefreshing && dashboard == null
}
