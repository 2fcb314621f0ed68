package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * Body of the first admin sign-in step; the MFA step that may follow sends AdminMfaRequest instead.
 */
data class AdminLoginRequest(
    @SerializedName("username") val username: String,
    @SerializedName("password") val password: String,
)
