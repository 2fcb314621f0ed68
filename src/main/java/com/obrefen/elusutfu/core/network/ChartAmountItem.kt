/*
 * Gson-mapped chart entry; every field has a default, so an absent amount or count reads as zero.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class ChartAmountItem(
    @SerializedName("label") val label: String? = null,
    @SerializedName("committee") val committee: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("amount") val amount: Double = 0.0,
    @SerializedName("count") val count: Int = 0,
)
