/*
 * One member row as Gson reads it from JSON. Only a person id and a display name are required, and
 * every other profile field is an optional string.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * Only personId and displayName have no defaults, so Kotlin generates no no-arg constructor. Gson
 * then creates the object without calling the constructor, so the null defaults below take effect
 * only when the class is built in Kotlin.
 */
data class MemberListItemDto(
    @SerializedName("personId") val personId: String,
    @SerializedName("title") val title: String? = null,
    @SerializedName("names") val names: String? = null,
    @SerializedName("surname") val surname: String? = null,
    @SerializedName("displayName") val displayName: String,
    @SerializedName("natId") val natId: String? = null,
    @SerializedName("joinDate") val joinDate: String? = null,
    @SerializedName("resAddress") val resAddress: String? = null,
    @SerializedName("workAddress") val workAddress: String? = null,
    @SerializedName("cell") val cell: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("gender") val gender: String? = null,
    @SerializedName("maritalStatus") val maritalStatus: String? = null,
    @SerializedName("children") val children: String? = null,
    @SerializedName("role") val role: String? = null,
    @SerializedName("saved") val saved: String? = null,
    @SerializedName("baptized") val baptized: String? = null,
    @SerializedName("memberFrequency") val memberFrequency: String? = null,
    @SerializedName("churchName") val churchName: String? = null,
    @SerializedName("pastorName") val pastorName: String? = null,
)
