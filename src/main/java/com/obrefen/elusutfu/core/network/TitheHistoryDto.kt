package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * One period's tithe total, unlike TitheEntryDto, which is a single dated payment. Both fields have
 * defaults, so a missing amount reads as 0.0.
 */
data class TitheHistoryDto(
    @SerializedName("period") val period: String? = null,
    @SerializedName("amount") val amount: Double = 0.0,
)
