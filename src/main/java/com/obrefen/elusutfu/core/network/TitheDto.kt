/*
 * Describes one tithe record: the person's id and name, a date kept as a string, and the amount as
 * a Double.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class TitheDto(
    @SerializedName("id") val id: Int,
    @SerializedName("personId") val personId: String,
    @SerializedName("personName") val personName: String,
    @SerializedName("date") val date: String,
    @SerializedName("amount") val amount: Double
)
