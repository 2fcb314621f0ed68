/*
 * Gson reply to an admin action: an optional message, person id and approved integer, plus a
 * requiresLogout flag that defaults to false.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class AdminActionResponse(
    @SerializedName("message") val message: String? = null,
    @SerializedName("personId") val personId: String? = null,
    @SerializedName("requiresLogout") val requiresLogout: Boolean = false,
    @SerializedName("approved") val approved: Int? = null
)
