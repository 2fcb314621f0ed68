/*
 * Gson-mapped payload pairing a list of programme items with a flag for managing full access.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class AdminProgrammesListData(
    @SerializedName("items") val items: List<ProgramItemDto> = emptyList(),
    @SerializedName("canManageFullAccess") val canManageFullAccess: Boolean = false,
)
