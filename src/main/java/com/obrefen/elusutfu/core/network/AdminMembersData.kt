/*
 * Gson-mapped admin member list response, carrying the member rows, a count and a sync timestamp.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * The members, count and syncedAt fields have no defaults, while the full-time and part-time lists
 * may be absent.
 */
data class AdminMembersData(
    @SerializedName("members") val members: List<MemberListItemDto>,
    @SerializedName("fullTimeMembers") val fullTimeMembers: List<MemberListItemDto>? = null,
    @SerializedName("partTimeMembers") val partTimeMembers: List<MemberListItemDto>? = null,
    @SerializedName("count") val count: Int,
    @SerializedName("canManageMembers") val canManageMembers: Boolean = false,
    @SerializedName("syncedAt") val syncedAt: String
)
