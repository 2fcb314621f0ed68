/*
 * Holds member display data and unread counts, defaulting to initials M and zero counts.
 */
package com.obrefen.elusutfu.feature.member

data class MemberPortalUiState(
    val displayName: String = "",
    val initials: String = "M",
    val photoUrl: String? = null,
    val unreadMessages: Int = 0,
    val unreadNotifications: Int = 0
)
