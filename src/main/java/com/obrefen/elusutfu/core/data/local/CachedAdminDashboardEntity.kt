package com.obrefen.elusutfu.core.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room table "cached_admin_dashboard": the last dashboard the admin synced, one row with id 1
 * (the id AdminDashboardDao.observeDashboard reads). The headline figures have their own columns;
 * [payloadJson] keeps the whole AdminDashboardData for the screen to parse.
 */
@Entity(tableName = "cached_admin_dashboard")
data class CachedAdminDashboardEntity(
    @PrimaryKey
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
