/*
 * Keeps the signed-in session, the remembered login fields and two csrf tokens in one private
 * preferences file. The session is also mirrored in a StateFlow that is read once from preferences
 * at construction; saveSession and clearSession write the file and then the flow, so observers and
 * later reads agree. The csrf tokens are not mirrored and are read from preferences on each
 * access.
 */
package com.obrefen.elusutfu.core.auth

import android.content.Context
import com.google.gson.Gson
import com.obrefen.elusutfu.core.network.CsrfBundle
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Session, remembered member credentials and csrf tokens, kept in private preferences so a
 * restart skips the login.
 */
class TokenStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    private val gson = Gson()
    /**
     * Stored JSON that fails to parse yields null, so a damaged entry reads as signed out instead
     * of failing the constructor.
     */
    private val _session = MutableStateFlow(
        prefs.getString(KEY_SESSION, null)?.let { runCatching { gson.fromJson(it, AuthSession::class.java) }.getOrNull() },
    )
    val sessionFlow: StateFlow<AuthSession?> = _session.asStateFlow()

    /** The stored session; [getSession] is the same value for callers that use the call form. */
    val session: AuthSession? @JvmName("currentSession") get() = _session.value

    /**
     * The session property's getter is renamed on the JVM because its default name would clash
     * with this function's signature.
     */
    fun getSession(): AuthSession? = session

    val accessToken: String? get() = session?.accessToken

    fun saveSession(session: AuthSession) {
        prefs.edit().putString(KEY_SESSION, gson.toJson(session)).apply()
        _session.value = session
    }

    fun clearSession() {
        // Clearing drops the csrf tokens with the session but keeps the remembered username and
        // password.
        prefs.edit().remove(KEY_SESSION).remove(KEY_CSRF_MOMO).remove(KEY_CSRF_PROFILE).apply()
        _session.value = null
    }

    fun getRememberedCredentials(): Pair<String, String>? {
        // Both values must be present; if either is missing the result is null.
        val username = prefs.getString(KEY_REMEMBER_USER, null) ?: return null
        val password = prefs.getString(KEY_REMEMBER_PASS, null) ?: return null
        return username to password
    }

    /** Keeps the credentials when [rememberMe] is set and clears them otherwise. */
    fun saveRememberedCredentials(username: String, password: String, rememberMe: Boolean) {
        val edit = prefs.edit()
        // A blank username clears the pair even when rememberMe is set.
        if (rememberMe && username.isNotBlank()) {
            edit.putString(KEY_REMEMBER_USER, username).putString(KEY_REMEMBER_PASS, password)
        } else {
            edit.remove(KEY_REMEMBER_USER).remove(KEY_REMEMBER_PASS)
        }
        edit.apply()
    }

    /** Stores the tokens given; a null argument leaves that token as it was. */
    fun saveCsrf(momoCsrf: String? = null, profileCsrf: String? = null) {
        val edit = prefs.edit()
        momoCsrf?.let { edit.putString(KEY_CSRF_MOMO, it) }
        profileCsrf?.let { edit.putString(KEY_CSRF_PROFILE, it) }
        edit.apply()
    }

    fun saveCsrf(bundle: CsrfBundle?) {
        // A null bundle writes nothing; within a bundle, a null field leaves that stored token
        // unchanged.
        bundle ?: return
        saveCsrf(momoCsrf = bundle.momo, profileCsrf = bundle.profile)
    }

    val momoCsrf: String? get() = prefs.getString(KEY_CSRF_MOMO, null)
    val profileCsrf: String? get() = prefs.getString(KEY_CSRF_PROFILE, null)

    companion object {
        private const val PREFS = "dcm_auth"
        private const val KEY_SESSION = "session"
        private const val KEY_REMEMBER_USER = "remember_username"
        private const val KEY_REMEMBER_PASS = "remember_password"
        private const val KEY_CSRF_MOMO = "csrf_momo"
        private const val KEY_CSRF_PROFILE = "csrf_profile"
    }
}
