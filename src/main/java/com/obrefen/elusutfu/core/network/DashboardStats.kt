package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * Headline figures of the admin dashboard; these are the values the cached dashboard row keeps in
 * its own columns. Every field has a default, so Gson uses the no-arg constructor and a missing
 * key reads as zero.
 */
data class DashboardStats(
    @SerializedName("totalIncome") val totalIncome: Double = 0.0,
    @SerializedName("totalExpense") val totalExpense: Double = 0.0,
    @SerializedName("netIncome") val netIncome: Double = 0.0,
    @SerializedName("budgetTotal") val budgetTotal: Double = 0.0,
    @SerializedName("budgetSpent") val budgetSpent: Double = 0.0,
    @SerializedName("budgetRemaining") val budgetRemaining: Double = 0.0,
    @SerializedName("totalMembers") val totalMembers: Int = 0,
)
