/*
 * Pairs a committee id with its name as one selectable form option.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class AdminFormCommitteeOption(
    @SerializedName("committeeId") val committeeId: String,
    @SerializedName("committeeName") val committeeName: String,
)
