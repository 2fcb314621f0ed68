package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * One fiscal period of the budget report; a period with no lines still parses, with an empty list.
 */
data class AdminBudgetReportPeriodDto(
    @SerializedName("periodCode") val periodCode: String = "",
    @SerializedName("lines") val lines: List<AdminBudgetReportLineDto> = emptyList(),
)
