// TEMPORARY stand-in for the sync work
package com.obrefen.elusutfu.core.data.local

/** Fields as AdminDashboardDao_Impl binds them. */
data class CachedAdminDashboardEntity(
    val id: Int = 1,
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
