/*
 * Maps one payslip JSON object through Gson; every field is non-null, and the three dates stay
 * plain strings with no parsing here.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class AdminPayslipDto(
    @SerializedName("id")
    val id: Int,
    @SerializedName("employeeName")
    val employeeName: String,
    @SerializedName("payDate")
    val payDate: String,
    @SerializedName("periodStart")
    val periodStart: String,
    @SerializedName("periodEnd")
    val periodEnd: String,
)
