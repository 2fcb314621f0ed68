package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * percent is taken as sent, not recomputed from actual and budget here.
 */
data class AdminBudgetReportLineDto(
    @SerializedName("item") val item: String = "",
    @SerializedName("budget") val budget: Double = 0.0,
    @SerializedName("actual") val actual: Double = 0.0,
    @SerializedName("percent") val percent: Double = 0.0,
)
