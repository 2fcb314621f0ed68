/*
 * Gson model for an announcement list that defaults to empty, plus a canManageFullAccess flag that
 * defaults to false.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class AdminAnnouncementsData(
    @SerializedName("announcements") val announcements: List<AnnouncementDto> = emptyList(),
    @SerializedName("canManageFullAccess") val canManageFullAccess: Boolean = false
)
