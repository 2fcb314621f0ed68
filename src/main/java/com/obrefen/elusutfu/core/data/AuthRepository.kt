/*
 * Signs members and admins in and out against the server and records the result in TokenStore.
 * Each login unwraps the server reply, builds an AuthSession with the matching role and saves it;
 * an admin login may stop first at an MFA step, whose token adminVerifyMfa then exchanges for a
 * session. The public forgot-password, first-login and register calls turn failures into a result
 * value through parseApiError.
 */
package com.obrefen.elusutfu.core.data

import com.obrefen.elusutfu.core.auth.AuthSession
import com.obrefen.elusutfu.core.auth.TokenStore
import com.obrefen.elusutfu.core.network.AdminLoginData
import com.obrefen.elusutfu.core.network.AdminLoginRequest
import com.obrefen.elusutfu.core.network.AdminMfaRequest
import com.obrefen.elusutfu.core.network.ApiException
import com.obrefen.elusutfu.core.network.DcmApiService
import com.obrefen.elusutfu.core.network.FirstLoginRequest
import com.obrefen.elusutfu.core.network.ForgotPasswordRequest
import com.obrefen.elusutfu.core.network.MemberLoginRequest
import com.obrefen.elusutfu.core.network.MemberRegisterRequest
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi
import com.obrefen.elusutfu.feature.auth.AuthActionResult
import com.obrefen.elusutfu.feature.auth.FirstLoginResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

/**
 * Member and admin sign-in. Logins throw on failure (the login form shows the message); the
 * public account calls return a result instead, since their screens do not catch.
 */
class AuthRepository(
    private val service: DcmApiService,
    private val tokenStore: TokenStore,
) {
    /**
     * Emits only while a session exists; signing out produces no emission here.
     */
    val session: Flow<AuthSession> = tokenStore.sessionFlow.filterNotNull()

    suspend fun memberLogin(username: String, password: String): AuthSession {
        val data = unwrapApi(service.memberLogin(MemberLoginRequest(username, password)))
        val session = AuthSession(
            accessToken = data.accessToken,
            role = AuthSession.ROLE_MEMBER,
            username = data.username,
            displayName = data.displayName,
            personId = data.personId,
        )
        // Reached only if unwrapApi returned, so a failed login leaves the stored session and
        // tokens as they were.
        tokenStore.saveSession(session)
        tokenStore.saveCsrf(data.csrf)
        return session
    }

    suspend fun adminLogin(username: String, password: String): AdminLoginResult {
        val data = unwrapApi(service.adminLogin(AdminLoginRequest(username, password)))
        // Order matters: a setup demand wins over an MFA demand. An MFA demand with a blank token
        // falls to the last branch, which throws unless the reply also carries an access token.
        return when {
            data.mfaSetupRequired == true ->
                AdminLoginResult.MfaSetupRequired(data.message ?: "Set up MFA on the church website before signing in here.")
            data.mfaRequired == true && !data.mfaToken.isNullOrBlank() ->
                AdminLoginResult.MfaRequired(data.mfaToken, data.username ?: username)
            else -> AdminLoginResult.Success(saveAdminSession(data, username))
        }
    }

    suspend fun adminVerifyMfa(mfaToken: String, code: String): AuthSession {
        val data = unwrapApi(service.adminMfa(AdminMfaRequest(mfaToken = mfaToken, action = "verify", code = code)))
        // A reply without a username leaves an empty string, so the session's username is empty
        // and its displayName is empty unless userTitle is present.
        return saveAdminSession(data, data.username.orEmpty())
    }

    private fun saveAdminSession(data: AdminLoginData, username: String): AuthSession {
        // Every admin session path ends here, so a reply with no token never produces a session.
        val token = data.accessToken ?: throw ApiException("Login failed: no access token.")
        val name = data.username ?: username
        val session = AuthSession(
            accessToken = token,
            role = AuthSession.ROLE_ADMIN,
            username = name,
            displayName = data.userTitle ?: name,
            userId = data.userId,
            isAdmin = data.isAdmin == true,
        )
        tokenStore.saveSession(session)
        return session
    }

    /** Tells the server, then forgets the session even when the server can't be reached. */
    suspend fun logout() {
        val session = tokenStore.session
        // runCatching swallows any failure of the server call, so clearSession below always runs;
        // with no session no call is made.
        runCatching {
            if (session?.isMember == true) service.memberLogout() else if (session != null) service.adminLogout()
        }
        tokenStore.clearSession()
    }

    suspend fun forgotPassword(identifier: String): AuthActionResult = runCatching {
        unwrapApi(service.publicForgotPassword(ForgotPasswordRequest(identifier.trim())))
    }.fold(
        onSuccess = { AuthActionResult.Success(it.message) },
        onFailure = { AuthActionResult.Failure(parseApiError(it)) },
    )

    suspend fun firstLogin(email: String): FirstLoginResult = try {
        FirstLoginResult.Success(unwrapApi(service.publicFirstLogin(FirstLoginRequest(email.trim()))))
    } catch (e: ApiException) {
        // Only the not_registered code becomes RegistrationFallback; any other ApiException, and
        // any other Exception below, becomes Failure.
        if (e.code == CODE_NOT_REGISTERED) FirstLoginResult.RegistrationFallback else FirstLoginResult.Failure(parseApiError(e))
    } catch (e: Exception) {
        FirstLoginResult.Failure(parseApiError(e))
    }

    /** Maps the register form's keys onto the server's request. */
    suspend fun registerProspectiveMember(payload: Map<String, Any?>): AuthActionResult {
        // Absent and null keys give an empty string; other values are converted with toString and
        // trimmed.
        fun text(key: String) = payload[key]?.toString()?.trim().orEmpty()
        // Only a Boolean true gives "Yes"; the string "true" or a missing key gives "No".
        fun yesNo(key: String) = if (payload[key] == true) "Yes" else "No"
        // Blank fields take defaults (title Mr, marital status Married, children 0); gender
        // becomes Female only when the text starts with F in any case, so "female " gives Female
        // and a blank value gives Male.
        val request = MemberRegisterRequest(
            title = text("full_title").ifBlank { "Mr" },
            names = text("first_names"),
            surname = text("surname"),
            natId = text("national_id"),
            joinDate = text("joining_date"),
            resAddress = text("residence_address"),
            workAddress = text("work_address"),
            cellPhone = text("cell_number"),
            email = text("email"),
            gender = if (text("gender").startsWith("F", ignoreCase = true)) "Female" else "Male",
            maritalStatus = text("marital_status").ifBlank { "Married" },
            children = text("no_of_children").ifBlank { "0" },
            role = text("role_in_church"),
            saved = yesNo("saved_before"),
            baptized = yesNo("baptized"),
            churchName = text("home_church_name"),
            pastorName = text("home_church_pastor"),
        )
        // A success carries the server's message and any portal credentials it returned.
        return runCatching { unwrapApi(service.publicRegister(request)) }.fold(
            onSuccess = { AuthActionResult.Success(it.message, it.portalCredentials) },
            onFailure = { AuthActionResult.Failure(parseApiError(it)) },
        )
    }

    companion object {
        /** The error code first_login.php gives for an email with no portal account. */
        const val CODE_NOT_REGISTERED = "not_registered"
    }
}
