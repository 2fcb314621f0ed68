package com.obrefen.elusutfu.core.data

import android.content.Context
import android.net.ConnectivityManager
import androidx.room.withTransaction
import com.google.gson.Gson
import com.obrefen.elusutfu.core.auth.TokenStore
import com.obrefen.elusutfu.core.data.local.CachedAdminDashboardEntity
import com.obrefen.elusutfu.core.data.local.CachedAnnouncementEntity
import com.obrefen.elusutfu.core.data.local.CachedMemberProfileEntity
import com.obrefen.elusutfu.core.data.local.DcmDatabase
import com.obrefen.elusutfu.core.data.local.SyncOutboxEntity
import com.obrefen.elusutfu.core.data.local.SyncStatus
import com.obrefen.elusutfu.core.network.AddFinanceRequest
import com.obrefen.elusutfu.core.network.ApiException
import com.obrefen.elusutfu.core.network.DcmApiService
import com.obrefen.elusutfu.core.network.unwrapApi
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The offline cache and the outbox: screens observe what the last sync stored, and finance lines
 * saved offline wait in the outbox until a sync posts them.
 */
class SyncRepository(
    private val context: Context,
    private val service: DcmApiService,
    private val tokenStore: TokenStore,
    private val database: DcmDatabase,
) {
    private val gson = Gson()

    // One sync at a time: two at once would post the same outbox rows twice.
    private val mutex = Mutex()

    /**
     * Read once here. After that the status changes only when a sync runs, not when connectivity
     * changes.
     */
    private val _syncStatus = MutableStateFlow(if (isOnline()) SyncStatus.ONLINE else SyncStatus.OFFLINE)
    val syncStatus: StateFlow<SyncStatus> = _syncStatus.asStateFlow()

    fun observeAdminDashboard(): Flow<CachedAdminDashboardEntity?> = database.adminDashboardDao().observeDashboard()

    /** The signed-in member's cached profile; null when no member is signed in or none is cached. */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun observeMemberProfile(): Flow<CachedMemberProfileEntity?> = tokenStore.sessionFlow.flatMapLatest { session ->
        val personId = session?.personId
        // flatMapLatest drops the previous profile stream when the session changes, so a new
        // member never sees the old profile. An admin session gets null.
        if (session?.isMember == true && personId != null) database.memberProfileDao().observeProfile(personId) else flowOf(null)
    }

    fun observeAnnouncements(): Flow<List<CachedAnnouncementEntity>> = database.announcementDao().observeAll()

    /**
     * Whether the device has a connected network. activeNetworkInfo is deprecated but answers on
     * every API level the app supports (and under Robolectric, which reports no capabilities).
     */
    @Suppress("DEPRECATION")
    fun isOnline(): Boolean {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivity.activeNetworkInfo?.isConnected == true
    }

    /** Keeps [request] in the outbox; the next [syncAll] of an admin session posts it. */
    suspend fun queueFinanceWrite(request: AddFinanceRequest) {
        // Status starts as pending so the next admin sync picks the line up.
        database.syncOutboxDao().insert(
            SyncOutboxEntity(
                endpoint = FINANCES_ENDPOINT,
                payloadJson = gson.toJson(request),
                createdAt = System.currentTimeMillis(),
                status = STATUS_PENDING,
            ),
        )
    }

    /**
     * Posts the outbox, then refreshes the cache for the signed-in session: the dashboard for an
     * admin, the profile and announcements for a member. Every sync does all of it; the flags
     * only say why the caller asked. Throws when the server can't be reached.
     */
    suspend fun syncAll(force: Boolean = false, forceFullSync: Boolean = false, forceDashboardRefresh: Boolean = false) {
        // A caller that arrives mid-sync waits and then runs its own sync rather than being
        // skipped.
        mutex.withLock {
            // Kept so a cancelled sync can restore the status it replaced.
            val before = _syncStatus.value
            _syncStatus.value = SyncStatus.SYNC_PENDING
            try {
                val session = tokenStore.session
                // The outbox is posted first, so the dashboard is fetched after the queued lines
                // have reached the server.
                if (session != null && !session.isMember) {
                    postOutbox()
                    refreshAdminDashboard()
                } else if (session != null) {
                    // A member session with no personId caches the profile under an empty key,
                    // which observeMemberProfile does not read for that session.
                    refreshMember(session.personId.orEmpty())
                }
                // Also reached with no session, where nothing was fetched.
                _syncStatus.value = SyncStatus.ONLINE
            } catch (e: CancellationException) {
                // The screen that asked left before the answer came: nothing failed.
                _syncStatus.value = before
                throw e
            } catch (e: Exception) {
                // OFFLINE when the network is gone; SYNC_FAILED when it is up but the server or
                // the data failed.
                _syncStatus.value = if (isOnline()) SyncStatus.SYNC_FAILED else SyncStatus.OFFLINE
                throw e
            }
        }
    }

    /**
     * The outbox holds admin finance lines only, so it is posted under an admin session. A line the
     * server refuses stays, marked failed with the server's message; a network error stops the
     * sync and leaves the rest pending.
     */
    private suspend fun postOutbox() {
        val outbox = database.syncOutboxDao()
        // Lines already marked failed are not retried; only pending ones are read.
        for (entry in outbox.withStatus(STATUS_PENDING)) {
            try {
                unwrapApi(service.adminAddFinance(gson.fromJson(entry.payloadJson, AddFinanceRequest::class.java)))
                // A line leaves the outbox only after the server has accepted it.
                outbox.delete(entry.id)
            } catch (e: ApiException) {
                outbox.setStatus(entry.id, STATUS_FAILED, e.message)
            }
        }
    }

    private suspend fun refreshAdminDashboard() {
        val data = unwrapApi(service.adminDashboard())
        val stats = data.stats
        // Always row id 1, so REPLACE overwrites the one cached dashboard.
        database.adminDashboardDao().upsert(
            CachedAdminDashboardEntity(
                churchName = data.churchName,
                totalIncome = stats.totalIncome,
                totalExpense = stats.totalExpense,
                netIncome = stats.netIncome,
                budgetTotal = stats.budgetTotal,
                budgetSpent = stats.budgetSpent,
                budgetRemaining = stats.budgetRemaining,
                totalMembers = stats.totalMembers,
                payloadJson = gson.toJson(data),
                syncedAt = System.currentTimeMillis(),
            ),
        )
    }

    /** Stored under the session's personId, the key [observeMemberProfile] reads. */
    private suspend fun refreshMember(sessionPersonId: String) {
        // Both fetches finish before anything is written, so a failure in either leaves the cache
        // as it was.
        val profile = unwrapApi(service.memberProfileGet())
        val announcements = unwrapApi(service.memberAnnouncements()).announcements
        // The profile's csrf is the newest token for the profile and MoMo forms.
        tokenStore.saveCsrf(profile.csrf)
        // Profile and announcements are written together; observers never see the new profile with
        // the old list.
        database.withTransaction {
            database.memberProfileDao().upsert(
                CachedMemberProfileEntity(
                    personId = sessionPersonId,
                    username = profile.username,
                    title = profile.title,
                    names = profile.names,
                    surname = profile.surname,
                    cell = profile.cell,
                    email = profile.email,
                    gender = profile.gender,
                    resAddress = profile.resAddress,
                    role = profile.role,
                    joinDate = profile.joinDate,
                    photoUrl = profile.photoUrl,
                    syncedAt = System.currentTimeMillis(),
                ),
            )
            val dao = database.announcementDao()
            // Cleared first so announcements the server dropped disappear. An empty list leaves
            // the table empty.
            dao.clear()
            dao.insertAll(
                announcements.map {
                    CachedAnnouncementEntity(it.id, it.announcement, it.dueDate, it.endTime, it.venue, it.committeeName, it.daysRemaining)
                },
            )
        }
    }

    companion object {
        const val STATUS_PENDING = "pending"
        const val STATUS_FAILED = "failed"
        private const val FINANCES_ENDPOINT = "api/mobile/admin/finances.php"
    }
}
