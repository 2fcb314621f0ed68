/*
 * Tests the sync repository against StandInServer. It checks that the cached admin dashboard stays
 * readable while the server is down and that a finance line queued offline is posted by the next
 * successful sync. It also checks that cancelling a sync in flight leaves no failed status, and
 * that SyncWorker returns success online and retry when the server is down. serverDown stops the
 * server only for the length of a block and restarts it in finally, so the following steps and
 * tests find it running.
 */
package com.obrefen.elusutfu.sync

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.gson.Gson
import com.obrefen.elusutfu.AppRule
import com.obrefen.elusutfu.appContainer
import com.obrefen.elusutfu.core.data.SyncRepository
import com.obrefen.elusutfu.core.data.local.SyncStatus
import com.obrefen.elusutfu.core.network.AddFinanceRequest
import com.obrefen.elusutfu.core.network.AdminDashboardData
import com.obrefen.elusutfu.core.sync.SyncWorker
import com.obrefen.elusutfu.useStandInChurch
import dcm.standin.StandInServer
import dcm.standin.finances
import java.net.InetAddress
import java.net.ServerSocket
import java.util.UUID
import java.util.concurrent.Executor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SyncTest {
    @get:Rule
    val app = AppRule { useStandInChurch() }

    /**
     * A getter rather than a stored value, so each use reads the repository from the current
     * appContainer.
     */
    private val sync get() = appContainer.syncRepository

    /** Runs [block] with the stand-in stopped, as when the church server can't be reached. */
    private fun <T> serverDown(block: () -> T): T {
        StandInServer.stop()
        try {
            return block()
        } finally {
            StandInServer.start()
        }
    }

    /**
     * Reads the outbox rows still marked pending, the writes that sync has not yet posted.
     */
    private fun pendingWrites() = runBlocking { appContainer.database.syncOutboxDao().withStatus(SyncRepository.STATUS_PENDING) }

    @Test
    fun cachedDashboardIsReadWhileServerIsDown() = runBlocking {
        appContainer.authRepository.adminLogin("secretary", "secretary123")
        // forceDashboardRefresh fills the local dashboard cache that the offline checks read back.
        sync.syncAll(forceDashboardRefresh = true)
        assertEquals(SyncStatus.ONLINE, sync.syncStatus.value)

        serverDown {
            // With the server down, syncAll throws and the status becomes SYNC_FAILED.
            assertTrue(runCatching { runBlocking { sync.syncAll(force = true) } }.isFailure)
            assertEquals(SyncStatus.SYNC_FAILED, sync.syncStatus.value)
            // The cached row is still served from the database, with the figures saved by the
            // online sync.
            val cached = runBlocking { sync.observeAdminDashboard().first() }!!
            assertEquals("Grace Fellowship", cached.churchName)
            assertEquals(3000.0, cached.totalIncome, 0.001)
            assertEquals(2200.0, cached.netIncome, 0.001)
            assertEquals(9200.0, cached.budgetRemaining, 0.001)
            assertEquals(2, cached.totalMembers)
            // The full payload is kept as JSON; decoding it with Gson shows the fiscal period and
            // the announcements survive caching.
            val payload = Gson().fromJson(cached.payloadJson, AdminDashboardData::class.java)
            assertEquals("FY2025", payload.fiscalPeriod["code"])
            assertEquals(listOf("Choir practice", "Youth camp registration"), payload.upcomingAnnouncements.map { it.announcement })
        }
    }

    @Test
    fun financeLineQueuedOfflineIsPostedByTheNextSync() = runBlocking {
        appContainer.authRepository.adminLogin("secretary", "secretary123")
        // Queued while the server is up; nothing is posted until a sync runs.
        sync.queueFinanceWrite(AddFinanceRequest(type = "offering", amount = 250.0, date = "2025-03-09", description = "Offline offering"))
        serverDown {
            // The failed sync keeps the row pending rather than dropping it, as the count below
            // shows.
            assertTrue(runCatching { runBlocking { sync.syncAll(force = true) } }.isFailure)
        }
        assertEquals(1, pendingWrites().size)

        // With the server back, the sync posts the row, empties the outbox and refreshes the
        // dashboard: 3000 plus 250 gives the 3250 total income.
        sync.syncAll(force = true)
        assertEquals(emptyList<Any>(), pendingWrites())
        assertTrue(finances.any { it["description"] == "Offline offering" && it["amount"] == 250.0 })
        assertEquals(3250.0, sync.observeAdminDashboard().first()!!.totalIncome, 0.001)
    }

    @Test
    fun aSyncCancelledInFlightIsNoFailure() = runBlocking {
        appContainer.authRepository.adminLogin("secretary", "secretary123")
        // A server that takes the call and never answers keeps it in flight.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { silent ->
            appContainer.churchServerStore.setBaseUrl("http://127.0.0.1:${silent.localPort}/")
            val job = launch(Dispatchers.IO) { sync.syncAll(force = true) }
            // Waits until syncAll reports SYNC_PENDING, then 200 ms more so the request is under
            // way before the job is cancelled.
            while (sync.syncStatus.value != SyncStatus.SYNC_PENDING) delay(10)
            delay(200)
            job.cancelAndJoin()
        }
        // After cancellation the status is ONLINE rather than SYNC_FAILED, so a cancelled sync
        // doesn't count as a failure.
        assertEquals(SyncStatus.ONLINE, sync.syncStatus.value)
    }

    @Test
    fun syncWorkerSucceedsOnlineAndRetriesWhenServerIsDown() = runBlocking {
        appContainer.authRepository.memberLogin("thandi@grace.example", "member123")
        // The worker is built by hand and doWork is called directly, without WorkManager
        // scheduling it.
        val worker = SyncWorker(ApplicationProvider.getApplicationContext(), workerParameters())

        // An online run succeeds and stores the member's profile and announcements, which are read
        // back through the repository's flows.
        assertEquals(Result.success(), worker.doWork())
        assertEquals("Thandi", sync.observeMemberProfile().first()!!.names)
        assertEquals(listOf("Harvest thanksgiving", "Choir practice", "Youth camp registration"), sync.observeAnnouncements().first().map { it.announcement })

        // A down server gives retry rather than failure, so WorkManager would run the work again
        // later.
        serverDown { assertEquals(Result.retry(), runBlocking { worker.doWork() }) }
    }

    // What WorkManager would hand the worker; doWork is called directly, so only the task
    // executor CoroutineWorker's constructor uses matters.
    private fun workerParameters(): WorkerParameters {
        // Runs each task straight away on the calling thread.
        val direct = Executor { it.run() }
        // The progress and foreground updaters throw, so a worker calling setProgress or
        // setForeground would fail the test.
        return WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, direct,
            WorkManagerTaskExecutor(direct), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") },
        )
    }
}
