/*
 * Describes one fiscal period by its code, start and end, all kept as unparsed strings.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class FiscalYearDto(
    @SerializedName("periodCode")
    val periodCode: String,
    @SerializedName("yearStart")
    val yearStart: String,
    @SerializedName("yearEnd")
    val yearEnd: String
)
