package com.obrefen.elusutfu.core.data

import com.obrefen.elusutfu.core.auth.AuthSession

/** The outcome of the first admin login step. */
sealed class AdminLoginResult {
    data class Success(val session: AuthSession) : AdminLoginResult()
    /**
     * mfaToken carries this first step into adminVerifyMfa along with the code.
     */
    data class MfaRequired(val mfaToken: String, val username: String) : AdminLoginResult()
    data class MfaSetupRequired(val message: String) : AdminLoginResult()
}
