/*
 * Describes one notification entry: id, type and title are non-null Strings, while sourceId, body,
 * createdAt, actionTab, actionUrl and peerId may be null, and createdAt is kept as unparsed text.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class NotificationItemDto(
    @SerializedName("id") val id: String,
    @SerializedName("sourceId") val sourceId: Int? = null,
    @SerializedName("type") val type: String,
    @SerializedName("title") val title: String,
    @SerializedName("body") val body: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("isRead") val isRead: Boolean = true,
    @SerializedName("actionTab") val actionTab: String? = null,
    @SerializedName("actionUrl") val actionUrl: String? = null,
    @SerializedName("peerId") val peerId: Int? = null,
)
