/*
 * Wraps the list of admin raffles found under the JSON key raffles.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class AdminRafflesData(
    @SerializedName("raffles") val raffles: List<AdminRaffleDto>,
)
