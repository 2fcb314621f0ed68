package com.obrefen.elusutfu

import android.app.Application
import androidx.work.Configuration
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.sync.SyncScheduler

/**
 * Holds the app's one [AppContainer]; workers reach it through the application context. As the
 * [Configuration.Provider] it lets WorkManager initialise itself on first use, with no
 * androidx.startup provider in the manifest.
 */
class DcmApplication : Application(), Configuration.Provider {
    lateinit var container: AppContainer
        private set

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        // Set before the sync is scheduled, since workers reach the container through the
        // application and an unset lateinit would throw.
        container = AppContainer(this)
        SyncScheduler(this).schedulePeriodicSync()
    }
}
