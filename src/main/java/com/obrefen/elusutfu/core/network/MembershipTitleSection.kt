/*
 * Wraps a total with its title entries; the defaults give a zero total and no entries.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class MembershipTitleSection(
    @SerializedName("total") val total: Int = 0,
    @SerializedName("items") val items: List<MembershipTitleItem> = emptyList(),
)
