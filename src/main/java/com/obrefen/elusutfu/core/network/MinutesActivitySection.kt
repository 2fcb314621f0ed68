/*
 * Lists committee counts; items default to an empty list.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class MinutesActivitySection(
    @SerializedName("items") val items: List<MinutesActivityItem> = emptyList(),
)
