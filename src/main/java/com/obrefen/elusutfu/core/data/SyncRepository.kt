// TEMPORARY stand-in for the sync work
package com.obrefen.elusutfu.core.data

import com.google.gson.Gson
import com.obrefen.elusutfu.core.auth.TokenStore
import com.obrefen.elusutfu.core.data.local.CachedAdminDashboardEntity
import com.obrefen.elusutfu.core.data.local.SyncStatus
import com.obrefen.elusutfu.core.network.AddFinanceRequest
import com.obrefen.elusutfu.core.network.DcmApiService
import com.obrefen.elusutfu.core.network.unwrapApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Holds the last admin dashboard in memory only; the sync work replaces this with the Room cache. */
class SyncRepository(private val service: DcmApiService, private val tokenStore: TokenStore) {
    private val dashboard = MutableStateFlow<CachedAdminDashboardEntity?>(null)
    val syncStatus: StateFlow<SyncStatus> = MutableStateFlow(SyncStatus.ONLINE)

    suspend fun syncAll(force: Boolean = false, forceFullSync: Boolean = false, forceDashboardRefresh: Boolean = false) {
        if (tokenStore.session?.role != "admin") return
        val d = unwrapApi(service.adminDashboard())
        val s = d.stats
        dashboard.value = CachedAdminDashboardEntity(
            1, d.churchName, s.totalIncome, s.totalExpense, s.netIncome, s.budgetTotal, s.budgetSpent,
            s.budgetRemaining, s.totalMembers, Gson().toJson(d), System.currentTimeMillis(),
        )
    }

    fun observeAdminDashboard(): Flow<CachedAdminDashboardEntity?> = dashboard

    fun isOnline(): Boolean = true

    suspend fun queueFinanceWrite(request: AddFinanceRequest) = Unit
}
