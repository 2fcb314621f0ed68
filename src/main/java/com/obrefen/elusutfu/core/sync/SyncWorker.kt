/*
 * Runs a full sync in the background through the application's container and asks WorkManager to
 * retry whenever any exception escapes.
 */
package com.obrefen.elusutfu.core.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.obrefen.elusutfu.DcmApplication

class SyncWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result {
        val container = (applicationContext as DcmApplication).container
        return try {
            container.syncRepository.syncAll(true)
            Result.success()
        } catch (e: Exception) {
            Result.retry()
        }
    }
}
