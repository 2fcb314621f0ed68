package com.obrefen.elusutfu.core.data

import android.content.Context
import com.google.gson.Gson
import com.obrefen.elusutfu.core.network.ChurchBrandingData
import com.obrefen.elusutfu.core.network.DcmApiService
import com.obrefen.elusutfu.core.network.unwrapApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The picked church's name and logo, kept on the device so the splash and headers can show them
 * before the network answers.
 */
class BrandingStore(context: Context, private val service: DcmApiService) {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    private val gson = Gson()
    /**
     * A missing or unreadable stored value starts from default branding rather than failing
     * startup.
     */
    private val _branding = MutableStateFlow(
        prefs.getString(KEY_BRANDING, null)
            ?.let { runCatching { gson.fromJson(it, ChurchBrandingData::class.java) }.getOrNull() }
            ?: ChurchBrandingData(),
    )
    val branding: StateFlow<ChurchBrandingData> = _branding.asStateFlow()

    fun current(): ChurchBrandingData = _branding.value

    fun save(branding: ChurchBrandingData) {
        prefs.edit().putString(KEY_BRANDING, gson.toJson(branding)).apply()
        _branding.value = branding
    }

    fun clear() {
        // The flow is reset too, so observers drop the old church's name and logo at once.
        prefs.edit().remove(KEY_BRANDING).apply()
        _branding.value = ChurchBrandingData()
    }

    /** Fetches the church's branding; on any failure the stored branding is kept and returned. */
    suspend fun refreshQuietly(): ChurchBrandingData =
        runCatching { unwrapApi(service.publicBranding()) }
            .onSuccess { save(it) }
            .getOrDefault(current())

    companion object {
        private const val PREFS = "dcm_branding"
        private const val KEY_BRANDING = "branding"
    }
}
