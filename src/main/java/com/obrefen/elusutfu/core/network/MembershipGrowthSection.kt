/*
 * Holds per-year membership growth counts, split by male and female, deserialized by Gson.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * All defaults give a no-arg constructor, so absent keys stay empty lists.
 */
data class MembershipGrowthSection(
    @SerializedName("years") val years: List<String> = emptyList(),
    @SerializedName("male") val male: List<Int> = emptyList(),
    @SerializedName("female") val female: List<Int> = emptyList(),
)
