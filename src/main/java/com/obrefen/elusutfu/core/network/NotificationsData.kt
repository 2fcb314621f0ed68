/*
 * Holds unread counters beside the notification list; totalUnread is its own field, not computed
 * from unreadMessages and unreadAlerts, and each field defaults to zero or empty.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class NotificationsData(
    @SerializedName("unreadMessages") val unreadMessages: Int = 0,
    @SerializedName("unreadAlerts") val unreadAlerts: Int = 0,
    @SerializedName("totalUnread") val totalUnread: Int = 0,
    @SerializedName("items") val items: List<NotificationItemDto> = emptyList(),
)
