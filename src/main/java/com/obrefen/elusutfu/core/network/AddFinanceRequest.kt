/*
 * Gson request body for a finance entry: type, amount and date must be given, while person,
 * committee and description default to null.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class AddFinanceRequest(
    @SerializedName("type") val type: String,
    @SerializedName("personId") val personId: String? = null,
    @SerializedName("amount") val amount: Double,
    @SerializedName("date") val date: String,
    @SerializedName("committeeId") val committeeId: String? = null,
    @SerializedName("description") val description: String? = null
)
