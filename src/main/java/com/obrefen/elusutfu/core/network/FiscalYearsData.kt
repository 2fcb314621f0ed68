/*
 * Wraps fiscal periods under the items key and holds an empty list when built without arguments.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class FiscalYearsData(
    @SerializedName("items")
    val items: List<FiscalYearDto> = emptyList()
)
