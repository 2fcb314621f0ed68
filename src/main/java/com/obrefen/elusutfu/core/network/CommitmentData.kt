/*
 * Gson-mapped commitment summary that groups committee positions, the last and recent tithes,
 * tithe history with its total amount, and pledges with their outstanding total.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * Keys missing from the response fall back to empty lists, 0.0 totals or a null lastTithe.
 */
data class CommitmentData(
    @SerializedName("committeePositions") val committeePositions: List<CommitteePositionDto> = emptyList(),
    @SerializedName("lastTithe") val lastTithe: TitheEntryDto? = null,
    @SerializedName("totalTitheAmount") val totalTitheAmount: Double = 0.0,
    @SerializedName("titheHistory") val titheHistory: List<TitheHistoryDto> = emptyList(),
    @SerializedName("recentTithes") val recentTithes: List<TitheEntryDto> = emptyList(),
    @SerializedName("pledges") val pledges: List<PledgeDto> = emptyList(),
    @SerializedName("totalOutstandingPledges") val totalOutstandingPledges: Double = 0.0,
)
