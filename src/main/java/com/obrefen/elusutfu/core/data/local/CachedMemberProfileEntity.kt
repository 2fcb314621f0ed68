package com.obrefen.elusutfu.core.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room table "cached_member_profile": the signed-in member's profile as last synced, keyed by
 * personId so another member signing in on the same device never sees it.
 */
@Entity(tableName = "cached_member_profile")
data class CachedMemberProfileEntity(
    @PrimaryKey
    val personId: String,
    val username: String?,
    val title: String?,
    val names: String?,
    val surname: String?,
    val cell: String?,
    val email: String?,
    val gender: String?,
    val resAddress: String?,
    val role: String?,
    val joinDate: String?,
    val photoUrl: String?,
    val syncedAt: Long,
)
