/*
 * Gson model grouping activity log entries under a subject, with entries defaulting to empty.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class AdminActivityLogGroupDto(
    @SerializedName("subject") val subject: String,
    @SerializedName("entries") val entries: List<AdminActivityLogEntryDto> = emptyList()
)
