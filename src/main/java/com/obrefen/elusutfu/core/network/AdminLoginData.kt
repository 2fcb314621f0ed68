/*
 * Gson-mapped admin login response body, where every field is nullable and defaults to null, so
 * JSON keys that are not present come through as null.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * One class carries both the session fields (accessToken, expiresIn, role, identity and access
 * flags) and the MFA fields (mfaRequired, mfaSetupRequired, mfaToken, mfaExpiresIn, methods), so
 * callers must check which ones are set.
 */
data class AdminLoginData(
    @SerializedName("accessToken") val accessToken: String? = null,
    @SerializedName("expiresIn") val expiresIn: Long? = null,
    @SerializedName("role") val role: String? = null,
    @SerializedName("username") val username: String? = null,
    @SerializedName("responsibility") val responsibility: String? = null,
    @SerializedName("userTitle") val userTitle: String? = null,
    @SerializedName("userId") val userId: String? = null,
    @SerializedName("isAdmin") val isAdmin: Boolean? = null,
    @SerializedName("hasFullAccess") val hasFullAccess: Boolean? = null,
    @SerializedName("mfaRequired") val mfaRequired: Boolean? = null,
    @SerializedName("mfaSetupRequired") val mfaSetupRequired: Boolean? = null,
    @SerializedName("mfaToken") val mfaToken: String? = null,
    @SerializedName("mfaExpiresIn") val mfaExpiresIn: Long? = null,
    @SerializedName("methods") val methods: List<String>? = null,
    @SerializedName("message") val message: String? = null
)
