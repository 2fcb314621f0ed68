package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * Editable programme fields; callers send blanks as null, which default Gson settings leave out of
 * the JSON.
 */
data class AdminProgrammeUpdateRequestDto(
    @SerializedName("activity") val activity: String?,
    @SerializedName("theme") val theme: String?,
    @SerializedName("mainScripture") val mainScripture: String?,
    @SerializedName("prayerLeader") val prayerLeader: String?,
    @SerializedName("mc") val mc: String?,
    @SerializedName("noteToSelf") val noteToSelf: String?,
)
