/*
 * Wraps the list of term periods found under the JSON key items, with an empty list as its
 * default.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class AdminTermPeriodsData(
    @SerializedName("items") val items: List<AdminTermPeriodDto> = emptyList(),
)
