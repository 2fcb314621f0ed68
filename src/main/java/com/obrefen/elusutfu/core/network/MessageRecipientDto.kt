/*
 * One conversation partner: a name, an optional initial and photo, and the preview, time and
 * unread tally of the latest message. The time stays an unparsed string.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class MessageRecipientDto(
    @SerializedName("id") val id: Int,
    @SerializedName("display_name") val displayName: String,
    @SerializedName("initial") val initial: String?,
    @SerializedName("photo_url") val photoUrl: String? = null,
    @SerializedName("last_message_preview") val lastMessagePreview: String? = null,
    @SerializedName("last_message_at") val lastMessageAt: String? = null,
    @SerializedName("unread_count") val unreadCount: Int = 0
)
