/*
 * Pairs a committee name with a count, both read by Gson.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class MinutesActivityItem(
    @SerializedName("committee") val committee: String,
    @SerializedName("count") val count: Int,
)
