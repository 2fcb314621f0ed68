package com.obrefen.elusutfu.core.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room table "cached_announcements": the member announcements as last synced, with the fields an
 * announcement row shows. Each sync replaces the whole table.
 */
@Entity(tableName = "cached_announcements")
data class CachedAnnouncementEntity(
    @PrimaryKey
    val id: Int,
    val announcement: String,
    val dueDate: String?,
    val endTime: String?,
    val venue: String?,
    val committeeName: String?,
    val daysRemaining: Int?,
)
