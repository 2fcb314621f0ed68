/*
 * Wraps offering lines, each a FinanceLineDto, together with a full-access flag that defaults to
 * false.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class FinancesOfferingsData(
    @SerializedName("offerings") val offerings: List<FinanceLineDto>,
    @SerializedName("canManageFullAccess") val canManageFullAccess: Boolean = false
)
