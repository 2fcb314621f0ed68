// TEMPORARY stand-in for the sync work
package com.obrefen.elusutfu.core.data

import com.obrefen.elusutfu.core.data.local.CachedAdminDashboardEntity
import com.obrefen.elusutfu.core.data.local.CachedAnnouncementEntity
import com.obrefen.elusutfu.core.data.local.CachedMemberProfileEntity
import com.obrefen.elusutfu.core.data.local.SyncStatus
import com.obrefen.elusutfu.core.network.AddFinanceRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOf

/** The sync contract's signatures with trivial bodies, until the sync work is merged. */
class SyncRepository {
    val syncStatus: StateFlow<SyncStatus> = MutableStateFlow(SyncStatus.ONLINE)

    suspend fun syncAll(force: Boolean = false, forceFullSync: Boolean = false, forceDashboardRefresh: Boolean = false) = Unit

    fun observeAdminDashboard(): Flow<CachedAdminDashboardEntity?> = flowOf(null)

    fun observeMemberProfile(): Flow<CachedMemberProfileEntity?> = flowOf(null)

    fun observeAnnouncements(): Flow<List<CachedAnnouncementEntity>> = flowOf(emptyList())

    fun isOnline(): Boolean = true

    suspend fun queueFinanceWrite(request: AddFinanceRequest) = Unit
}
