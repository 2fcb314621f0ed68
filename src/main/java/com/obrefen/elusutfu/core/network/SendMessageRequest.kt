/*
 * Request body for sending a message to one recipient id; when the caller omits subject, Kotlin
 * fills in "Chat message".
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class SendMessageRequest(
    @SerializedName("recipient_id") val recipientId: Int,
    @SerializedName("body") val body: String,
    @SerializedName("csrf") val csrf: String,
    @SerializedName("subject") val subject: String = "Chat message"
)
