package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * Pairs the month number sent as monthId with the name shown in admin form choices.
 */
data class AdminFormMonthOption(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
)
