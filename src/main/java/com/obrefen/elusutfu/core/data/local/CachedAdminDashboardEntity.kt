// TEMPORARY stand-in for the sync work
package com.obrefen.elusutfu.core.data.local

data class CachedAdminDashboardEntity(
    val id: Int,
    val churchName: String,
    val totalIncome: Double,
    val totalExpense: Double,
    val netIncome: Double,
    val budgetTotal: Double,
    val budgetSpent: Double,
    val budgetRemaining: Double,
    val totalMembers: Int,
    val payloadJson: String,
    val syncedAt: Long,
)
