/*
 * Request body that names a raffle by its id and gives an action string to apply to it.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class AdminRaffleActionRequest(
    @SerializedName("raffle_id") val raffleId: Int,
    @SerializedName("action") val action: String,
)
