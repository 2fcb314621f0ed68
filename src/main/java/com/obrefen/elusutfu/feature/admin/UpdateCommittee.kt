/*
 * Saves a committee's new name through the update_committee admin action, sending the trimmed
 * name.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminCommitteeDto
import com.obrefen.elusutfu.core.network.parseApiError

internal suspend fun updateCommittee(
    container: AppContainer,
    editing: MutableState<AdminCommitteeDto?>,
    name: MutableState<String>,
    reloadKey: MutableIntState,
    actionMessage: MutableState<String?>,
) {
    try {
        // Runs inside try, so a null editing is caught below like a request failure.
        val target = editing.value!!
        submitAdminAction(
            container,
            "update_committee",
            mapOf(
                "committeeId" to target.committeeId,
                "committeeName" to name.value.trim(),
            ),
        )
        // Only on success: clearing editing closes the editor and bumping reloadKey triggers a
        // refetch. On failure editing stays set and the error shows.
        editing.value = null
        reloadKey.intValue++
    } catch (e: Throwable) {
        actionMessage.value = parseApiError(e)
    }
}
