package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/** Server returns `{ "message": ..., "portalCredentials": ... }`. */
data class MemberRegisterResponse(
    @SerializedName("message") val message: String,
    @SerializedName("portalCredentials") val portalCredentials: PortalCredentialsDto? = null,
)
