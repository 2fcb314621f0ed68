/*
 * Response envelope for messages; each field is nullable and defaults to null, so one reply may
 * carry any subset of recipients, messages, unread total and csrf.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class MessagesData(
    @SerializedName("recipients") val recipients: List<MessageRecipientDto>? = null,
    @SerializedName("messages") val messages: List<MessageDto>? = null,
    @SerializedName("unread_messages") val unreadMessages: Int? = null,
    @SerializedName("csrf") val csrf: String? = null
)
