/*
 * Wraps a list of TitheDto entries together with a full-access flag that defaults to false.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class FinancesTithesData(
    @SerializedName("tithes") val tithes: List<TitheDto>,
    @SerializedName("canManageFullAccess") val canManageFullAccess: Boolean = false
)
