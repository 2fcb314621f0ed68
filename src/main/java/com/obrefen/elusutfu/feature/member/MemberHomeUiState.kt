/*
 * Holds one immutable snapshot of the member home screen, combining locally cached profile and
 * announcements with network-layer commitment and program data, plus sync status, refresh flag and
 * an error message.
 */
package com.obrefen.elusutfu.feature.member

import com.obrefen.elusutfu.core.data.local.CachedAnnouncementEntity
import com.obrefen.elusutfu.core.data.local.CachedMemberProfileEntity
import com.obrefen.elusutfu.core.data.local.SyncStatus
import com.obrefen.elusutfu.core.network.CommitmentData
import com.obrefen.elusutfu.core.network.ProgramItemDto

/**
 * With no arguments it describes a screen before any data arrives: nothing loaded, ONLINE status,
 * not refreshing, no error.
 */
data class MemberHomeUiState(
    val profile: CachedMemberProfileEntity? = null,
    val announcements: List<CachedAnnouncementEntity> = emptyList(),
    val commitment: CommitmentData? = null,
    val programs: List<ProgramItemDto> = emptyList(),
    val syncStatus: SyncStatus = SyncStatus.ONLINE,
    val isRefreshing: Boolean = false,
    val error: String? = null
)
