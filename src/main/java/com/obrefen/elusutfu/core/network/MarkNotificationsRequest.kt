/*
 * Request body marking notifications as read: all at once, or listed notification and message ids.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class MarkNotificationsRequest(
    @SerializedName("mark_all") val markAll: Boolean = false,
    @SerializedName("notification_ids") val notificationIds: List<Int>? = null,
    @SerializedName("message_ids") val messageIds: List<Int>? = null,
)
