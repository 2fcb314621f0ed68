/*
 * Gson-mapped admin view of a single minute record, tied to one committee.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * Every field is non-null, and date stays a raw String with no parsing done here.
 */
data class AdminMinuteDto(
    @SerializedName("id") val id: Int,
    @SerializedName("fileName") val fileName: String,
    @SerializedName("committeeId") val committeeId: String,
    @SerializedName("committeeName") val committeeName: String,
    @SerializedName("date") val date: String
)
