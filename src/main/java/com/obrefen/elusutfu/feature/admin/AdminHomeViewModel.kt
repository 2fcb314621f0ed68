/*
 * Holds the admin home screen's state in one StateFlow. At construction, a coroutine merges the
 * cached dashboard and the sync status into that state, and a first refresh starts. Refresh forces
 * a full sync and tracks progress and errors but never sets the dashboard itself, so new data
 * reaches the screen only through the observed cache.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminDashboardData
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AdminHomeViewModel(
    private val container: AppContainer,
) : ViewModel() {

    private val gson = Gson()

    private val _uiState = MutableStateFlow(AdminHomeUiState())
    val uiState: StateFlow<AdminHomeUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // combine waits until both flows have emitted, then fires on each change of either;
            // copy keeps isRefreshing and error.
            combine(
                container.syncRepository.observeAdminDashboard(),
                container.syncRepository.syncStatus,
            ) { cache, status ->
                cache to status
            }.collect { (cache, status) ->
                _uiState.update {
                    it.copy(
                        // A cached payload that fails to parse is shown as no dashboard.
                        dashboard = cache?.payloadJson?.let { json ->
                            runCatching { gson.fromJson(json, AdminDashboardData::class.java) }.getOrNull()
                        },
                        syncStatus = status,
                    )
                }
            }
        }

        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // Clearing error first means a retry never shows an older message.
            _uiState.update { it.copy(isRefreshing = true, error = null) }
            try {
                container.syncRepository.syncAll(forceDashboardRefresh = true)
            } catch (throwable: Exception) {
                _uiState.update {
                    it.copy(error = throwable.message ?: "Sync failed.")
                }
                // A cached dashboard stays on screen, and the sync banner tells of the failure.
                _uiState.update { if (it.dashboard != null) it.copy(error = null) else it }
            } finally {
                // Runs after success, failure or cancellation, so the spinner always stops.
                _uiState.update { it.copy(isRefreshing = false) }
            }
        }
    }

    fun logout(onLoggedOut: () -> Unit) {
        // If logout throws, onLoggedOut is skipped.
        viewModelScope.launch {
            container.authRepository.logout()
            onLoggedOut()
        }
    }
}
