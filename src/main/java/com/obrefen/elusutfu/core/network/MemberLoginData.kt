/*
 * Gson-mapped login response carrying an access token with its expiry, the member's role and
 * identity fields, and an optional CSRF bundle.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * Gson sets fields by reflection, so a missing key leaves even non-nullable properties null; csrf
 * is declared nullable.
 */
data class MemberLoginData(
    @SerializedName("accessToken") val accessToken: String,
    @SerializedName("expiresIn") val expiresIn: Long,
    @SerializedName("role") val role: String,
    @SerializedName("personId") val personId: String,
    @SerializedName("memberAreaId") val memberAreaId: Int,
    @SerializedName("username") val username: String,
    @SerializedName("displayName") val displayName: String,
    @SerializedName("csrf") val csrf: CsrfBundle?,
)
