/*
 * Admin children list payload: the child rows and the canManageFullAccess flag; a missing key
 * gives an empty list or false.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class AdminChildrenListData(
    @SerializedName("items") val items: List<AdminChildDto> = emptyList(),
    @SerializedName("canManageFullAccess") val canManageFullAccess: Boolean = false,
)
