/*
 * Keeps one church server base URL in private shared preferences and mirrors it in a StateFlow, so
 * readers can either poll `baseUrl` or observe `baseUrlFlow`. `setBaseUrl` normalizes the input,
 * saves the URL and its host, then publishes the new value, while `clear` removes both keys and
 * publishes null. The flow starts from whatever was saved earlier.
 */
package com.obrefen.elusutfu.core.server

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class ChurchServerStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    private val _baseUrl = MutableStateFlow(prefs.getString(KEY_BASE_URL, null))
    val baseUrlFlow: StateFlow<String?> = _baseUrl.asStateFlow()

    val baseUrl: String? get() = _baseUrl.value

    fun hasChurchServer(): Boolean = !baseUrl.isNullOrBlank()

    fun setBaseUrl(raw: String): String {
        // Invalid input throws before anything is saved, and the message is worded to be shown to
        // the user.
        val normalized = normalizeBaseUrl(raw) ?: throw IllegalArgumentException("Enter a valid church website URL.")
        prefs.edit()
            .putString(KEY_BASE_URL, normalized)
            .putString(KEY_DISPLAY_HOST, displayHost(normalized))
            .apply()
        _baseUrl.value = normalized
        return normalized
    }

    fun clear() {
        prefs.edit()
            .remove(KEY_BASE_URL)
            .remove(KEY_DISPLAY_HOST)
            .apply()
        _baseUrl.value = null
    }

    fun displayHost(url: String = baseUrl.orEmpty()): String {
        if (url.isBlank()) return ""
        return url.toHttpUrlOrNull()?.host ?: url.trimEnd('/')
    }

    companion object {
        private const val PREFS = "dcm_church_server"
        private const val KEY_BASE_URL = "base_url"
        private const val KEY_DISPLAY_HOST = "display_host"

        // Adds https:// when no scheme is given and reduces the URL to its root.
        fun normalizeBaseUrl(raw: String): String? {
            var value = raw.trim()
            if (value.isBlank()) return null
            if (!value.contains("://")) {
                value = "https://$value"
            }
            // OkHttp parses only http and https, so any other scheme returns null here.
            val parsed = value.toHttpUrlOrNull() ?: return null
            if (parsed.host.isBlank()) return null
            return parsed.newBuilder()
                .encodedPath("/")
                .encodedQuery(null)
                .fragment(null)
                .build()
                .toString()
        }
    }
}
