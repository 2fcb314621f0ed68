package com.obrefen.elusutfu.feature.auth

import com.obrefen.elusutfu.core.network.FirstLoginData
import com.obrefen.elusutfu.core.network.PortalCredentialsDto

/** The outcome of register and forgot-password; registration may return portal credentials. */
sealed class AuthActionResult {
    /**
     * message is nullable, so callers need their own text when the server sends none.
     * portalCredentials defaults to null, as for forgot-password.
     */
    data class Success(val message: String?, val portalCredentials: PortalCredentialsDto? = null) : AuthActionResult()
    data class Failure(val message: String) : AuthActionResult()
}

/** The outcome of a first login: credentials, no portal account for the email, or an error. */
sealed class FirstLoginResult {
    data class Success(val data: FirstLoginData) : FirstLoginResult()
    data object RegistrationFallback : FirstLoginResult()
    data class Failure(val message: String) : FirstLoginResult()
}
