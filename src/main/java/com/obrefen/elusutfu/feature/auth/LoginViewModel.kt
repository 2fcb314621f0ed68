/*
 * Runs the login screen's state as a view model. Each field callback copies an edit into one
 * LoginUiState held in a MutableStateFlow. login reads a snapshot of that state and runs either a
 * member or an admin sign-in on viewModelScope. A member sign-in saves the credentials to the
 * container's token store, then tries a full sync whose failure only adds a notice. An admin
 * sign-in takes two steps when MFA is required: the first call stores an MFA token in state, and
 * the next login call verifies the code with that token.
 */
package com.obrefen.elusutfu.feature.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obrefen.elusutfu.core.auth.AuthSession
import com.obrefen.elusutfu.core.data.AdminLoginResult
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.parseApiError
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LoginViewModel(
    private val container: AppContainer,
) : ViewModel() {
    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()
    /**
     * Passed straight through from the auth repository, with no mapping or caching here.
     */
    val session: Flow<AuthSession> = container.authRepository.session

    init {
        // Prefills the form once, at construction, when the token store returns a
        // username/password pair; rememberMe becomes true only in that case.
        container.tokenStore.getRememberedCredentials()?.let { (username, password) ->
            _uiState.update {
                it.copy(
                    username = username,
                    password = password,
                    rememberMe = true,
                )
            }
        }
    }

    /** Updates username field and clears previous errors. */
    fun onUsernameChange(value: String) {
        _uiState.update { it.copy(username = value, errorMessage = null) }
    }

    /** Updates password field and clears previous errors. */
    fun onPasswordChange(value: String) {
        _uiState.update { it.copy(password = value, errorMessage = null) }
    }

    /** Updates whether the member's credentials are saved on this device. */
    fun onRememberMeChange(value: Boolean) {
        _uiState.update { it.copy(rememberMe = value, errorMessage = null) }
        if (!value) {
            // Unchecking clears the stored credentials at once by saving empty strings with the
            // flag false. Checking stores nothing until a member login succeeds.
            container.tokenStore.saveRememberedCredentials("", "", false)
        }
    }

    /** Updates authenticator or email OTP code. */
    fun onMfaCodeChange(value: String) {
        _uiState.update { it.copy(mfaCode = value, errorMessage = null) }
    }

    /** Switch between member and admin login. */
    fun onLoginModeChange(mode: LoginMode) {
        _uiState.update { current ->
            // Do not reuse member credentials on admin screens.
            when (mode) {
                LoginMode.ADMIN -> current.copy(
                    loginMode = mode,
                    username = "",
                    password = "",
                    mfaCode = "",
                    errorMessage = null,
                    message = null,
                    mfaToken = null,
                )
                LoginMode.MEMBER -> {
                    // Switching back to member mode reloads what is stored, so rememberMe shows
                    // whether credentials exist, not its previous value. Clearing mfaToken in both
                    // branches drops any pending admin MFA step.
                    val remembered = container.tokenStore.getRememberedCredentials()
                    current.copy(
                        loginMode = mode,
                        username = remembered?.first.orEmpty(),
                        password = remembered?.second.orEmpty(),
                        rememberMe = remembered != null,
                        mfaCode = "",
                        errorMessage = null,
                        message = null,
                        mfaToken = null,
                    )
                }
            }
        }
    }

    /** Fills in supplied credentials and prompts the user to log in. */
    fun applyCredentials(username: String, password: String) {
        _uiState.update {
            it.copy(
                username = username,
                password = password,
                errorMessage = null,
                message = "Your portal credentials are ready. Tap Login.",
            )
        }
    }

    /** Logs in with the current mode, runs a full sync and passes the session to [onSuccess]. */
    fun login(onSuccess: (AuthSession) -> Unit) {
        // The snapshot is read before launching, so edits made after this call do not change this
        // attempt. The blank check also rejects whitespace-only input and returns without starting
        // a coroutine.
        val current = _uiState.value
        if (current.username.isBlank() || current.password.isBlank()) {
            _uiState.update { it.copy(errorMessage = "Enter username and password.") }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null, message = null) }
            try {
                when (current.loginMode) {
                    LoginMode.MEMBER -> {
                        container.authRepository.memberLogin(current.username.trim(), current.password)
                        // This runs only after memberLogin returns without throwing, so a failed
                        // login never saves credentials.
                        container.tokenStore.saveRememberedCredentials(
                            current.username.trim(),
                            current.password,
                            rememberMe = current.rememberMe,
                        )
                        // runCatching swallows a sync failure, so sign-in still completes and only
                        // the notice message is set.
                        runCatching { container.syncRepository.syncAll(forceFullSync = true) }
                            .onFailure {
                                // A failed sync does not block sign-in.
                                _uiState.update {
                                    it.copy(
                                        message = "Signed in. Some data will sync when available.",
                                    )
                                }
                            }
                        // A missing session throws an IllegalStateException here, which the catch
                        // below turns into the error message.
                        onSuccess(
                            container.tokenStore.session
                                ?: error("Login succeeded but session was not saved."),
                        )
                    }
                    LoginMode.ADMIN -> {
                        val mfaToken = current.mfaToken
                        // A non-blank token means an earlier adminLogin returned MfaRequired, so
                        // this call verifies the code instead of logging in again. A sync failure
                        // on this path is not caught locally and ends as an error. If no session
                        // is stored, onSuccess is not called.
                        if (!mfaToken.isNullOrBlank()) {
                            container.authRepository.adminVerifyMfa(mfaToken, current.mfaCode.trim())
                            container.syncRepository.syncAll(forceFullSync = true)
                            container.tokenStore.session?.let(onSuccess)
                        } else {
                            when (
                                val result = container.authRepository.adminLogin(
                                    username = current.username.trim(),
                                    password = current.password,
                                )
                            ) {
                                is AdminLoginResult.MfaRequired -> {
                                    // Stores the MFA token and stops loading, so the next login
                                    // call takes the verification branch above.
                                    _uiState.update {
                                        it.copy(
                                            isLoading = false,
                                            mfaToken = result.mfaToken,
                                            mfaUsername = result.username,
                                            message = "Enter your authenticator or email code.",
                                        )
                                    }
                                }
                                is AdminLoginResult.MfaSetupRequired -> {
                                    // No token is stored, so another login attempt calls
                                    // adminLogin again.
                                    _uiState.update { it.copy(isLoading = false, errorMessage = result.message) }
                                }
                                is AdminLoginResult.Success -> {
                                    container.syncRepository.syncAll(forceFullSync = true)
                                    onSuccess(result.session)
                                }
                            }
                        }
                    }
                }
            } catch (error: Exception) {
                // Any exception from login, verification, sync or the missing-session check ends
                // here as a readable error, and the form keeps its fields.
                _uiState.update { it.copy(isLoading = false, errorMessage = parseApiError(error)) }
            } finally {
                // Clears isLoading on every outcome of the launched attempt, including the success
                // paths that never reset it themselves.
                _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    /** Logs out through the auth repository. */
    fun logout() {
        viewModelScope.launch {
            // Runs without changing UI state; any session change reaches observers through the
            // session flow.
            container.authRepository.logout()
        }
    }
}
