/*
 * Saves the programme held in editing by sending its id with trimmed date and activity as an
 * update_programme admin request; success clears editing and reloads, failure sets a message.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.ProgramItemDto
import com.obrefen.elusutfu.core.network.parseApiError

suspend fun updateProgrammeAction(container: AppContainer, editing: MutableState<ProgramItemDto?>, dt: MutableState<String>, activity: MutableState<String>, reloadKey: MutableIntState, actionMessage: MutableState<String?>) {
    try {
        // A null editing makes the !! throw before any request, and the catch turns that into a
        // message.
        val target = editing.value
        submitAdminAction(container, "update_programme", mapOf(
            "id" to target!!.resolvedId,
            "programDate" to dt.value.trim(),
            "activity" to activity.value.trim()
        ))
        editing.value = null
        // Bumping the reload key makes the list load again.
        reloadKey.intValue++
    } catch (exception: Throwable) {
        actionMessage.value = parseApiError(exception)
    }
}
