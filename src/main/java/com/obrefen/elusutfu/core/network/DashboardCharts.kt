package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * One section per dashboard chart. Each is nullable with a null default, so a chart the server
 * leaves out reads null and can be hidden, rather than drawn empty.
 */
data class DashboardCharts(
    @SerializedName("expenses") val expenses: ChartTotalSection? = null,
    @SerializedName("incomeDistribution") val incomeDistribution: IncomeDistributionSection? = null,
    @SerializedName("membershipGrowth") val membershipGrowth: MembershipGrowthSection? = null,
    @SerializedName("membershipTitle") val membershipTitle: MembershipTitleSection? = null,
    @SerializedName("maritalStatus") val maritalStatus: MaritalStatusSection? = null,
    @SerializedName("minutesActivity") val minutesActivity: MinutesActivitySection? = null,
)
