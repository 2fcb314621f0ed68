/*
 * Pairs a term period's numeric id with its label, read from JSON.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class AdminFormTermPeriodOption(
    @SerializedName("termPeriodId") val termPeriodId: Int,
    @SerializedName("label") val label: String
)
