/*
 * Describes one term period mapped from JSON: its id, a start and end year, a description, whether
 * it is active and how many members it counts.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class AdminTermPeriodDto(
    @SerializedName("termPeriodId") val termPeriodId: Int,
    @SerializedName("startYear") val startYear: Int,
    @SerializedName("endYear") val endYear: Int,
    @SerializedName("description") val description: String,
    @SerializedName("isActive") val isActive: Boolean,
    @SerializedName("memberCount") val memberCount: Int,
)
