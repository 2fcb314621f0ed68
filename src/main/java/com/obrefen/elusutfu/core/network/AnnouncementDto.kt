/*
 * Maps one announcement object from JSON with Gson. Dates and times stay raw strings, and the JSON
 * key "end" fills endTime. Only id and the announcement text are non-null.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class AnnouncementDto(
    @field:SerializedName("id") val id: Int,
    @field:SerializedName("announcement") val announcement: String,
    @field:SerializedName("dueDate") val dueDate: String?,
    @field:SerializedName("end") val endTime: String? = null,
    @field:SerializedName("venue") val venue: String?,
    @field:SerializedName("committeeId") val committeeId: String? = null,
    @field:SerializedName("committeeName") val committeeName: String?,
    @field:SerializedName("daysRemaining") val daysRemaining: Int? = null,
)
