/*
 * Section total plus its ChartAmountItem rows, defaulting to 0.0 and an empty list.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class ChartTotalSection(
    @SerializedName("total") val total: Double = 0.0,
    @SerializedName("items") val items: List<ChartAmountItem> = emptyList(),
)
