/*
 * Wraps the list of active raffles, optional ticket history entries and an optional csrf string.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class RafflesData(
    @SerializedName("active") val active: List<RaffleItemDto>,
    @SerializedName("history") val history: List<RaffleHistoryDto>? = null,
    @SerializedName("csrf") val csrf: String? = null
)
