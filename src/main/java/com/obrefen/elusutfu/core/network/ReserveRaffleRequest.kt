/*
 * Request body for reserving a quantity in one raffle; Gson writes snake_case keys, sending an
 * idempotency key and csrf token each time.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class ReserveRaffleRequest(
    @SerializedName("raffle_id") val raffleId: Int,
    @SerializedName("quantity") val quantity: Int,
    @SerializedName("idempotency_key") val idempotencyKey: String,
    @SerializedName("csrf") val csrf: String
)
