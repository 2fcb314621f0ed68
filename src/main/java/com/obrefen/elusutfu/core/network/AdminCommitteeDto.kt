package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * committeeId is the key that update and delete actions send; committeeName is what the list shows.
 * Both default to "", so Gson can use the no-arg constructor.
 */
data class AdminCommitteeDto(
    @SerializedName("committeeId") val committeeId: String = "",
    @SerializedName("committeeName") val committeeName: String = "",
)
