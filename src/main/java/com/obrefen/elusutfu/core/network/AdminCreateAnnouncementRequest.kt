/*
 * Request body for creating an announcement; committeeId defaults to a fixed id and venue to an
 * empty string.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class AdminCreateAnnouncementRequest(
    @SerializedName("announcement") val announcement: String,
    @SerializedName("dueDate") val dueDate: String,
    @SerializedName("committeeId") val committeeId: String = "DCON",
    @SerializedName("venue") val venue: String = "",
)
