/*
 * Replaces and watches the cached announcement list; SyncRepository calls clear then insertAll
 * inside one transaction.
 */
package com.obrefen.elusutfu.core.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface AnnouncementDao {
    @Query("DELETE FROM cached_announcements")
    suspend fun clear()

    /**
     * A repeated id within one list keeps the last such row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(announcements: List<CachedAnnouncementEntity>)

    /** Soonest first; the date strings sort as text. */
    @Query("SELECT * FROM cached_announcements ORDER BY dueDate, id")
    fun observeAll(): Flow<List<CachedAnnouncementEntity>>
}
