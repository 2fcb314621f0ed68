package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * Defaults here are ignored by Gson when it builds the
 * object without a usable constructor, so absent keys arrive as null, not the default. Only
 * personId is non-nullable, yet Gson will not reject its absence either; csrf must be checked for
 * null.
 */
data class MemberProfileData(
    @SerializedName("personId") val personId: String,
    @SerializedName("memberAreaId") val memberAreaId: Int? = null,
    @SerializedName("username") val username: String? = null,
    @SerializedName("title") val title: String?,
    @SerializedName("names") val names: String?,
    @SerializedName("surname") val surname: String?,
    @SerializedName("natId") val natId: String? = null,
    @SerializedName("cell") val cell: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("gender") val gender: String? = null,
    @SerializedName("resAddress") val resAddress: String? = null,
    @SerializedName("workAddress") val workAddress: String? = null,
    @SerializedName("role") val role: String? = null,
    @SerializedName("saved") val saved: String? = null,
    @SerializedName("baptized") val baptized: String? = null,
    @SerializedName("joinDate") val joinDate: String? = null,
    @SerializedName("memberFrequency") val memberFrequency: String? = null,
    @SerializedName("partChurch") val partChurch: String? = null,
    @SerializedName("partPastor") val partPastor: String? = null,
    @SerializedName("photoUrl") val photoUrl: String? = null,
    @SerializedName("csrf") val csrf: CsrfBundle?,
)
