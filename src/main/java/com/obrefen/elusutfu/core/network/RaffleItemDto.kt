/*
 * One open raffle offered for entry, with its prize text, price per ticket and limits.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * Title is the only text field declared non-null; the two counts and the price are plain numbers.
 */
data class RaffleItemDto(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String?,
    @SerializedName("prizeDetails") val prizeDetails: String?,
    @SerializedName("ticketPrice") val ticketPrice: Double,
    @SerializedName("remainingCount") val remainingCount: Int,
    @SerializedName("maxTicketsPerMember") val maxTicketsPerMember: Int
)
