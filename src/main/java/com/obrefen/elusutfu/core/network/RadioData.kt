/*
 * Holds a live flag and an untyped broadcast map keyed by strings.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class RadioData(
    @SerializedName("is_live") val isLive: Boolean? = null,
    @SerializedName("broadcast") val broadcast: Map<String, Any>? = null
)
