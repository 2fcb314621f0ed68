/*
 * Maps one raffle record for the admin side, with Gson binding each property to the JSON key named
 * in its annotation.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * id, title, status, ticketPrice, soldCount, remainingCount and isSalesPaused have no Kotlin
 * default, while the other properties do; salesStartAt and salesEndAt stay nullable strings rather
 * than parsed times, and drawTriggerMode defaults to manual_admin.
 */
data class AdminRaffleDto(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String = "",
    @SerializedName("prizeDetails") val prizeDetails: String = "",
    @SerializedName("status") val status: String,
    @SerializedName("ticketPrice") val ticketPrice: Double,
    @SerializedName("totalTickets") val totalTickets: Int = 0,
    @SerializedName("maxTicketsPerMember") val maxTicketsPerMember: Int = 0,
    @SerializedName("soldCount") val soldCount: Int,
    @SerializedName("remainingCount") val remainingCount: Int,
    @SerializedName("isSalesPaused") val isSalesPaused: Boolean,
    @SerializedName("salesStartAt") val salesStartAt: String? = null,
    @SerializedName("salesEndAt") val salesEndAt: String? = null,
    @SerializedName("drawTriggerMode") val drawTriggerMode: String = "manual_admin",
)
