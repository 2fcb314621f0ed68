/*
 * Holds one tithe date and amount; the date may be null.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class TitheEntryDto(
    @SerializedName("date") val date: String?,
    @SerializedName("amount") val amount: Double = 0.0
)
