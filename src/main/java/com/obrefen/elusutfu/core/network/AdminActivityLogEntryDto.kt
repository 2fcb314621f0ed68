/*
 * Gson model for one activity log entry: a time string and its detail text.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class AdminActivityLogEntryDto(
    @SerializedName("trackTime") val trackTime: String,
    @SerializedName("detail") val detail: String
)
