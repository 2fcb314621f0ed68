/*
 * Gson wrapper for the activity log groups, which default to an empty list.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class AdminActivityLogsData(
    @SerializedName("groups") val groups: List<AdminActivityLogGroupDto> = emptyList()
)
