/*
 * One past raffle ticket, pairing the ticket's number and status with the raffle it belongs to.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class RaffleHistoryDto(
    @SerializedName("ticketId") val ticketId: Int,
    @SerializedName("ticketNumber") val ticketNumber: String?,
    @SerializedName("ticketStatus") val ticketStatus: String?,
    @SerializedName("raffleId") val raffleId: Int,
    @SerializedName("raffleTitle") val raffleTitle: String?
)
