/*
 * Writes and watches the one cached dashboard row.
 */
package com.obrefen.elusutfu.core.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/** The cached admin dashboard; AdminDashboardDao_Impl is its Room implementation. */
@Dao
interface AdminDashboardDao {
    /**
     * The entity's id defaults to 1, so each upsert replaces that same row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(dashboard: CachedAdminDashboardEntity)

    /**
     * Emits null until a first dashboard is stored.
     */
    @Query("SELECT * FROM cached_admin_dashboard WHERE id = 1")
    fun observeDashboard(): Flow<CachedAdminDashboardEntity?>
}
