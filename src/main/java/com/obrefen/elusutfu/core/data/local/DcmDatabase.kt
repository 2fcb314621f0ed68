package com.obrefen.elusutfu.core.data.local

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * The offline cache and the outbox. DcmDatabase_Impl is written by hand (no Room annotation
 * processor in this build): a change here needs the same change there.
 */
@Database(
    entities = [
        CachedAdminDashboardEntity::class,
        CachedMemberProfileEntity::class,
        CachedAnnouncementEntity::class,
        SyncOutboxEntity::class,
    ],
    version = 1,
    exportSchema = false,
)
/**
 * The version here must equal the number passed to RoomOpenHelper.Delegate in DcmDatabase_Impl.
 */
abstract class DcmDatabase : RoomDatabase() {
    abstract fun adminDashboardDao(): AdminDashboardDao

    abstract fun memberProfileDao(): MemberProfileDao

    abstract fun announcementDao(): AnnouncementDao

    abstract fun syncOutboxDao(): SyncOutboxDao

    companion object {
        /**
         * Renaming this opens a new, empty file, and the old cache is never read again.
         */
        const val NAME = "dcm_cache.db"
    }
}
