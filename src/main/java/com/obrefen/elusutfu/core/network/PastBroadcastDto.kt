/*
 * Maps one past broadcast from JSON through Gson, binding each property to the snake_case key
 * named in its annotation.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * Only broadcastId is non-null; date, time and duration arrive as preformatted strings, so nothing
 * here parses them.
 */
data class PastBroadcastDto(
    @SerializedName("broadcast_id") val broadcastId: Int,
    @SerializedName("title") val title: String? = null,
    @SerializedName("broadcast_type") val broadcastType: String? = null,
    @SerializedName("broadcaster_name") val broadcasterName: String? = null,
    @SerializedName("date_formatted") val dateFormatted: String? = null,
    @SerializedName("time_formatted") val timeFormatted: String? = null,
    @SerializedName("duration_formatted") val durationFormatted: String? = null,
    @SerializedName("views") val views: Int? = null,
)
