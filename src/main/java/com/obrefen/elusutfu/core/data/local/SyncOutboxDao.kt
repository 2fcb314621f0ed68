package com.obrefen.elusutfu.core.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

/** Writes made offline, waiting for the next sync to post them. */
@Dao
interface SyncOutboxDao {
    @Insert
    suspend fun insert(entry: SyncOutboxEntity): Long

    /** Oldest first, so writes reach the server in the order they were made. */
    @Query("SELECT * FROM sync_outbox WHERE status = :status ORDER BY id")
    suspend fun withStatus(status: String): List<SyncOutboxEntity>

    /**
     * An id with no row changes nothing and raises no error. A null errorMessage clears the stored
     * one.
     */
    @Query("UPDATE sync_outbox SET status = :status, errorMessage = :errorMessage WHERE id = :id")
    suspend fun setStatus(id: Long, status: String, errorMessage: String?)

    @Query("DELETE FROM sync_outbox WHERE id = :id")
    suspend fun delete(id: Long)
}
