/*
 * Wrapper for the JSON object that holds the "announcements" array.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class AnnouncementsData(@field:SerializedName("announcements") val announcements: List<AnnouncementDto>)
