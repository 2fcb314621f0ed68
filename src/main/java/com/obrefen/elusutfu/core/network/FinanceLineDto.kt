/*
 * Carries one dated money line that Gson fills from the @SerializedName keys; committeeId and
 * description may be null, and date stays unparsed text.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class FinanceLineDto(
    @SerializedName("id") val id: Int,
    @SerializedName("committeeId") val committeeId: String?,
    @SerializedName("date") val date: String,
    @SerializedName("amount") val amount: Double,
    @SerializedName("description") val description: String?
)
