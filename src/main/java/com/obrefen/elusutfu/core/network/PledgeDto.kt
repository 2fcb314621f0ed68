/*
 * Maps one pledge from JSON; unlike the broadcast types, its keys are camelCase.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * amountRemaining is a non-null Double, while amountPledged may be null.
 */
data class PledgeDto(
    @SerializedName("id") val id: Int,
    @SerializedName("committeeName") val committeeName: String?,
    @SerializedName("date") val date: String?,
    @SerializedName("amountRemaining") val amountRemaining: Double = 0.0,
    @SerializedName("amountPledged") val amountPledged: Double? = null,
)
