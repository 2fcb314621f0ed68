package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * Budget against actual spending, grouped by fiscal period; a missing key gives an empty list.
 */
data class AdminBudgetReportData(
    @SerializedName("periods") val periods: List<AdminBudgetReportPeriodDto> = emptyList(),
)
