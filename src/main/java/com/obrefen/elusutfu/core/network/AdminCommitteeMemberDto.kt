/*
 * Holds one committee member as Gson reads it from JSON, with each property bound to a same-named
 * key; only termPeriodId has a default, 0, and every other field must be passed.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class AdminCommitteeMemberDto(
    @SerializedName("personId") val personId: String,
    @SerializedName("fullName") val fullName: String,
    @SerializedName("cell") val cell: String,
    @SerializedName("committeeName") val committeeName: String,
    @SerializedName("designation") val designation: String,
    @SerializedName("termPeriodId") val termPeriodId: Int = 0,
    @SerializedName("startYear") val startYear: Int,
    @SerializedName("endYear") val endYear: Int,
)
