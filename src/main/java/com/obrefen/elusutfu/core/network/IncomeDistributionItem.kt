/*
 * Describes one income type with its transaction count and the total read from totalAmountK.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class IncomeDistributionItem(
    @SerializedName("type") val type: String,
    @SerializedName("transactionCount") val transactionCount: Int,
    @SerializedName("totalAmountK") val totalAmountK: Double
)
