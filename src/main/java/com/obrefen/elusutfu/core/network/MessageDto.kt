/*
 * Gson maps one message here; id and body are declared non-null, while subject, creation time and
 * direction are nullable raw strings.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class MessageDto(
    @SerializedName("id") val id: Int,
    @SerializedName("body") val body: String,
    @SerializedName("subject") val subject: String?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("direction") val direction: String?
)
