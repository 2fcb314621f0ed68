/*
 * Wraps a list of past broadcasts with an optional total count.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class PastBroadcastsData(
    @SerializedName("broadcasts") val broadcasts: List<PastBroadcastDto> = emptyList(),
    @SerializedName("total") val total: Int? = null,
)
