/*
 * One marital status label and its count, read by Gson.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class MaritalStatusItem(
    @SerializedName("status") val status: String,
    @SerializedName("count") val count: Int,
)
