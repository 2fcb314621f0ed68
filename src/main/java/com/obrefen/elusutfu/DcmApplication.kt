package com.obrefen.elusutfu

import android.app.Application
import com.obrefen.elusutfu.core.data.AppContainer

/** Holds the app's one [AppContainer]; workers reach it through the application context. */
class DcmApplication : Application() {
    lateinit var container: AppContainer
        private set

    override fun onCreate() {
        super.onCreate()
        container = AppContainer(this)
    }
}
