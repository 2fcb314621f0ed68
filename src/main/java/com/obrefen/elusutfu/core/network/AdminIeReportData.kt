/*
 * Holds an income and expense report for a year range, given as strings, with both totals and a
 * net figure read from JSON.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class AdminIeReportData(
    @SerializedName("yearFrom") val yearFrom: String,
    @SerializedName("yearTo") val yearTo: String,
    @SerializedName("totalIncome") val totalIncome: Double,
    @SerializedName("totalExpense") val totalExpense: Double,
    @SerializedName("net") val net: Double
)
