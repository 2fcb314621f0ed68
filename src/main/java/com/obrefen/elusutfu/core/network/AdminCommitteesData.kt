/*
 * Wraps a committee list with a full-access flag, which default to an empty list and false.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class AdminCommitteesData(
    @SerializedName("items") val items: List<AdminCommitteeDto> = emptyList(),
    @SerializedName("canManageFullAccess") val canManageFullAccess: Boolean = false,
)
