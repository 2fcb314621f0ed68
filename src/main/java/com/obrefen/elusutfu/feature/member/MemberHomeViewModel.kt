/*
 * Holds the member home screen state in one StateFlow. On creation it merges profile,
 * announcements and sync status from the sync repository into that state, then starts a refresh. A
 * refresh forces a full sync, fetches commitment and programs, and records any error.
 */
package com.obrefen.elusutfu.feature.member

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MemberHomeViewModel(private val container: AppContainer) : ViewModel() {
    private val _uiState = MutableStateFlow(MemberHomeUiState())
    val uiState: StateFlow<MemberHomeUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // combine emits only once all three flows have produced a value, then on each change;
            // the copy touches only those three fields, so refresh results survive.
            combine(
                container.syncRepository.observeMemberProfile(),
                container.syncRepository.observeAnnouncements(),
                container.syncRepository.syncStatus
            ) { member, ann, status -> Triple(member, ann, status) }.collect { (m, ann, status) ->
                _uiState.update { it.copy(profile = m, announcements = ann, syncStatus = status) }
            }
        }
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // Clearing the error here lets a successful retry remove an earlier message.
            _uiState.update { it.copy(isRefreshing = true, error = null) }
            try {
                container.syncRepository.syncAll(force = true)
                // If the sync throws, neither call runs and earlier commitment and programs stay
                // in state.
                val commitment = unwrapApi(container.api.service.memberCommitment())
                val programs = unwrapApi(container.api.service.memberProgram()).programs
                _uiState.update { it.copy(commitment = commitment, programs = programs) }
            } catch (e: Exception) {
                _uiState.update { it.copy(error = parseApiError(e)) }
            } finally {
                // Runs on success and failure alike, so the refreshing flag is reset either way.
                _uiState.update { it.copy(isRefreshing = false) }
            }
        }
    }

    fun logout(onLoggedOut: () -> Unit) {
        viewModelScope.launch {
            // The callback runs only after logout returns; if logout throws, it is skipped.
            container.authRepository.logout()
            onLoggedOut()
        }
    }
}
