/*
 * Carries one pledge row from JSON through Gson, with the date, names and comment as strings and
 * the three amounts as doubles.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class AdminPledgeRowDto(
    @SerializedName("id")
    val id: Int,
    @SerializedName("date")
    val date: String,
    @SerializedName("committeeName")
    val committeeName: String,
    @SerializedName("fullName")
    val fullName: String,
    @SerializedName("comment")
    val comment: String,
    @SerializedName("pledgeName")
    val pledgeName: String,
    @SerializedName("amountPledged")
    val amountPledged: Double,
    @SerializedName("amountPaid")
    val amountPaid: Double,
    @SerializedName("amountRemaining")
    val amountRemaining: Double,
)
