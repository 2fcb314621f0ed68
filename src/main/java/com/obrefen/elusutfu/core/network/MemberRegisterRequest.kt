package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * Flat payload for registering a new member.
 */
data class MemberRegisterRequest(
    @SerializedName("title") val title: String = "Mr",
    @SerializedName("names") val names: String,
    @SerializedName("surname") val surname: String,
    @SerializedName("natID") val natId: String,
    @SerializedName("joinDate") val joinDate: String,
    @SerializedName("resAdd") val resAddress: String = "",
    @SerializedName("workAdd") val workAddress: String = "",
    @SerializedName("cellPhone") val cellPhone: String = "",
    @SerializedName("email") val email: String = "",
    @SerializedName("gender") val gender: String = "Male",
    @SerializedName("maritalStatus") val maritalStatus: String = "Married",
    @SerializedName("children") val children: String = "0",
    @SerializedName("role") val role: String = "",
    @SerializedName("saved") val saved: String = "Yes",
    @SerializedName("baptized") val baptized: String = "Yes",
    @SerializedName("churchName") val churchName: String = "",
    @SerializedName("pastorName") val pastorName: String = "",
)
