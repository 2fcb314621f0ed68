/*
 * Holds AdminCommitteeMemberDto rows for one committee, identified by a string committeeId, plus
 * the full-access flag the other list payloads share.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class AdminPortalCommitteeMembersData(
    @SerializedName("committeeId") val committeeId: String,
    @SerializedName("items") val items: List<AdminCommitteeMemberDto> = emptyList(),
    @SerializedName("canManageFullAccess") val canManageFullAccess: Boolean = false,
)
