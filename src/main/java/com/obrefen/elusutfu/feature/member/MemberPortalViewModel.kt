package com.obrefen.elusutfu.feature.member

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.unwrapApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MemberPortalViewModel(
    private val container: AppContainer,
) : ViewModel() {
    private val _uiState = MutableStateFlow(MemberPortalUiState())
    val uiState: StateFlow<MemberPortalUiState> = _uiState.asStateFlow()

    init {
        refresh()
        // Poll notification counts every 60s.
        viewModelScope.launch {
            // The loop stops when viewModelScope is cancelled as the ViewModel is cleared.
            while (isActive) {
                delay(60_000)
                refreshNotificationCounts()
            }
        }
    }

    fun refresh() {
        viewModelScope.launch {
            val session = container.tokenStore.getSession()
            val name = session?.displayName.orEmpty()
            // Initials take the first letter of up to two words, e.g. "ada king lovelace" gives
            // "AK"; an empty name gives "M".
            val initials =
                name.split(" ")
                    .mapNotNull { it.firstOrNull()?.uppercaseChar() }
                    .take(2)
                    .joinToString("")
                    .ifBlank { "M" }
            _uiState.update { it.copy(displayName = name, initials = initials) }

            // Any failure in sync or the session call is swallowed here, leaving the locally
            // derived name and initials shown; the count refresh below still runs.
            runCatching {
                container.syncRepository.syncAll(true)
                val remote = container.api.service.memberSession().unwrapApi()
                val displayName = remote.displayName.ifBlank { name }
                val photoUrl = remote.photoUrl
                // Initials come from the server name itself, not the blank fallback, so a blank
                // remote name still yields "M" while the display name keeps the local one.
                val newInitials =
                    remote.displayName
                        .split(" ")
                        .mapNotNull { it.firstOrNull()?.uppercaseChar() }
                        .take(2)
                        .joinToString("")
                        .ifBlank { "M" }
                _uiState.update {
                    it.copy(
                        displayName = displayName,
                        initials = newInitials,
                        photoUrl = photoUrl,
                    )
                }
            }
            refreshNotificationCounts()
        }
    }

    /** Updates the unread counts and syncs the device notification tray. */
    fun refreshNotificationCounts() {
        viewModelScope.launch {
            // A failed fetch leaves the previous counts and the tray unchanged.
            runCatching {
                val data = container.api.service.memberNotifications().unwrapApi()
                _uiState.update {
                    it.copy(unreadMessages = data.unreadMessages, unreadNotifications = data.totalUnread)
                }
                container.notificationTrayManager.syncFromApi(data)
            }
        }
    }
}
