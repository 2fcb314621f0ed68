/*
 * Gson maps one JSON entry's key, label and count fields onto this immutable value.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class MembershipTitleItem(
    @SerializedName("key") val key: String,
    @SerializedName("label") val label: String,
    @SerializedName("count") val count: Int,
)
