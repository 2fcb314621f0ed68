package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * Member create/update body with the same keys as the admin member form. The nullable fields are
 * the optional ones; with default Gson settings a null one is left out of the JSON.
 */
data class MemberWriteRequestDto(
    @SerializedName("title") val title: String,
    @SerializedName("names") val names: String,
    @SerializedName("surname") val surname: String,
    @SerializedName("natId") val natId: String,
    @SerializedName("joinDate") val joinDate: String,
    @SerializedName("resAddress") val resAddress: String,
    @SerializedName("workAddress") val workAddress: String?,
    @SerializedName("cellPhone") val cellPhone: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("gender") val gender: String,
    @SerializedName("maritalStatus") val maritalStatus: String,
    @SerializedName("children") val children: String?,
    @SerializedName("role") val role: String?,
    @SerializedName("saved") val saved: String,
    @SerializedName("baptized") val baptized: String,
    @SerializedName("churchName") val churchName: String?,
    @SerializedName("pastorName") val pastorName: String?,
)
