/*
 * Gson request body whose type defaults to "tithe"; person, amount and date must be supplied.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class AddTitheRequest(
    @SerializedName("type") val type: String = "tithe",
    @SerializedName("personId") val personId: String,
    @SerializedName("amount") val amount: Double,
    @SerializedName("date") val date: String
)
