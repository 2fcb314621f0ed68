/*
 * Declares the member profile cache: a replacing write keyed by personId and a query that keeps
 * emitting after writes.
 */
package com.obrefen.elusutfu.core.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface MemberProfileDao {
    /**
     * A second upsert for the same personId replaces the whole row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(profile: CachedMemberProfileEntity)

    /** Emits null until a profile for [personId] has been synced. */
    @Query("SELECT * FROM cached_member_profile WHERE personId = :personId")
    fun observeProfile(personId: String): Flow<CachedMemberProfileEntity?>
}
