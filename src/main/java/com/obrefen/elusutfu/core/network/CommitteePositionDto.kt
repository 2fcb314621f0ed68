package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * A committee seat the member holds, with the term years it runs for. Every field is nullable with
 * a null default, so a partial row still parses.
 */
data class CommitteePositionDto(
    @SerializedName("committeeName") val committeeName: String? = null,
    @SerializedName("designation") val designation: String? = null,
    @SerializedName("startYear") val startYear: Int? = null,
    @SerializedName("endYear") val endYear: Int? = null,
)
