/*
 * Holds the option lists that an admin form is filled from, each read by Gson from the JSON key of
 * the same name.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * Each list defaults to empty when this class is built in Kotlin without that argument.
 */
data class AdminFormOptionsData(
    @SerializedName("livingMembers") val livingMembers: List<AdminFormMemberOption> = emptyList(),
    @SerializedName("committees") val committees: List<AdminFormCommitteeOption> = emptyList(),
    @SerializedName("termPeriods") val termPeriods: List<AdminFormTermPeriodOption> = emptyList(),
    @SerializedName("pendingUsers") val pendingUsers: List<AdminFormPendingUser> = emptyList(),
    @SerializedName("months") val months: List<AdminFormMonthOption> = emptyList()
)
