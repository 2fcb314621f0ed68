/*
 * Groups AdminBudgetLineDto rows under a periodCode string, which has no default and must always
 * be passed in Kotlin.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class AdminPortalBudgetData(
    @SerializedName("periodCode")
    val periodCode: String,
    @SerializedName("items")
    val items: List<AdminBudgetLineDto> = emptyList(),
    @SerializedName("canManageFullAccess")
    val canManageFullAccess: Boolean = false,
)
