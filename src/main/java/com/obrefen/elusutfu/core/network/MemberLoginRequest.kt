package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * Member sign-in body; same two keys as AdminLoginRequest, but sent to the member login endpoint.
 */
data class MemberLoginRequest(
    @SerializedName("username") val username: String,
    @SerializedName("password") val password: String,
)
