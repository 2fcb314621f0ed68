package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * One budget line; id is what the update and delete actions send. Every field has a default, so a
 * missing amount reads as 0.0.
 */
data class AdminBudgetLineDto(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("budgetName") val budgetName: String = "",
    @SerializedName("amount") val amount: Double = 0.0,
    @SerializedName("periodCode") val periodCode: String = "",
)
