package com.obrefen.elusutfu.feature.auth

/**
 * Chooses which login the form submits. MEMBER is the default in LoginUiState.
 */
enum class LoginMode { MEMBER, ADMIN }

/** Which member account form the login screen shows. */
enum class MemberAuthRoute { LOGIN, REGISTER, FORGOT_PASSWORD, FIRST_LOGIN }

/** The Bible and radio open from the login screen without an account. */
enum class LoginGuestRoute { NONE, BIBLE, RADIO }

/** The login form; a non-blank [mfaToken] means the admin's code is asked for next. */
data class LoginUiState(
    val username: String = "",
    val password: String = "",
    val rememberMe: Boolean = false,
    val mfaCode: String = "",
    val loginMode: LoginMode = LoginMode.MEMBER,
    val errorMessage: String? = null,
    val message: String? = null,
    val mfaToken: String? = null,
    val mfaUsername: String? = null,
    val isLoading: Boolean = false,
)
