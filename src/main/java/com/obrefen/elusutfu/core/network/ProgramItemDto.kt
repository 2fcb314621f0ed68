package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * When "id" is zero or absent, the resolved ID falls back to "programId", e.g. id 0 and
 * programId 7 give 7.
 */
data class ProgramItemDto(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("programId") val programId: Int = 0,
    @SerializedName("programDate") val programDate: String?,
    @SerializedName("activity") val activity: String?,
    @SerializedName("prayerLeader") val prayerLeader: String?,
    @SerializedName("mc") val mc: String?,
    @SerializedName("standby") val standby: String?
) {
    /** Resolved ID: "id" when positive, otherwise "programId". */
    val resolvedId: Int get() = if (id > 0) id else programId
}
