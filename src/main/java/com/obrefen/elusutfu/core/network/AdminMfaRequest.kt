/*
 * Request body for an admin MFA call, serialized with Gson names.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * Only mfaToken is required, and action, method and code may stay null.
 */
data class AdminMfaRequest(
    @SerializedName("mfaToken") val mfaToken: String,
    @SerializedName("action") val action: String? = null,
    @SerializedName("method") val method: String? = null,
    @SerializedName("code") val code: String? = null
)
