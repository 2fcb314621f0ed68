/*
 * Creates every long-lived object once from the application context, in dependency order: the
 * stores first, then the API clients that take them, then the repositories that use the service
 * and the database. selectChurchServer changes the church and then reloads its branding.
 */
package com.obrefen.elusutfu.core.data

import android.content.Context
import androidx.room.Room
import com.obrefen.elusutfu.BuildConfig
import com.obrefen.elusutfu.core.auth.TokenStore
import com.obrefen.elusutfu.core.data.local.DcmDatabase
import com.obrefen.elusutfu.core.network.ApiClient
import com.obrefen.elusutfu.core.network.RegistryApiClient
import com.obrefen.elusutfu.core.notifications.NotificationTrayManager
import com.obrefen.elusutfu.core.server.ChurchServerStore

/** Builds the app's stores, API clients and repositories once, for every screen to share. */
class AppContainer(context: Context) {
    private val appContext = context.applicationContext

    val churchServerStore = ChurchServerStore(appContext)
    val tokenStore = TokenStore(appContext)
    val api = ApiClient(BuildConfig.API_BASE_URL, tokenStore, churchServerStore, BuildConfig.DEBUG)
    val registryApi = RegistryApiClient(BuildConfig.REGISTRY_BASE_URL, BuildConfig.DEBUG)
    val brandingStore = BrandingStore(appContext, api.service)
    val authRepository = AuthRepository(api.service, tokenStore)
    /**
     * Room builds the database object here; the file is opened on the first query.
     */
    val database: DcmDatabase = Room.databaseBuilder(appContext, DcmDatabase::class.java, DcmDatabase.NAME).build()
    val syncRepository = SyncRepository(appContext, api.service, tokenStore, database)
    val notificationTrayManager = NotificationTrayManager(appContext)

    /** Stores the church the registry validated and loads its branding. */
    suspend fun selectChurchServer(baseUrl: String) {
        churchServerStore.setBaseUrl(baseUrl)
        // Runs after the new address is stored; if the fetch fails the previous branding stays,
        // and no exception reaches the caller.
        brandingStore.refreshQuietly()
    }
}
