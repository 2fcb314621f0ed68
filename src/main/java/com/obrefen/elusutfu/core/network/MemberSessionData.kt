package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/** `data` object describing the current member session. */
data class MemberSessionData(
    @SerializedName("personId") val personId: String,
    @SerializedName("memberAreaId") val memberAreaId: Int,
    @SerializedName("username") val username: String,
    @SerializedName("displayName") val displayName: String,
    @SerializedName("email") val email: String?,
    @SerializedName("cell") val cell: String?,
    @SerializedName("gender") val gender: String?,
    @SerializedName("photoUrl") val photoUrl: String?,
    @SerializedName("lastLoginAt") val lastLoginAt: String?,
    @SerializedName("csrf") val csrf: CsrfBundle?,
)
