package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.ProgramItemDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Small state accessors and setters for the programmes screen, plus the
// click handlers that confirm a delete and start editing or deleting a programme.

private fun setAdminProgrammesError(
    error: MutableState<String?>,
    s: String?
) {
    // Null hides the error card.
    error.value = s
}

/**
 * These public getters and setters let other files read or write the screen's state without
 * holding its delegates.
 */
fun getAdminProgrammesReloadKey(
    reloadKey: MutableIntState
): Int {
    // Reading intValue inside a composition subscribes that composition to later changes.
    return reloadKey.intValue
}

fun setAdminProgrammesReloadKey(
    reloadKey: MutableIntState,
    i: Int
) {
    // Writing the value the state already holds is not seen as a change by Compose readers, so
    // callers that want readers to react must write a different number.
    reloadKey.intValue = i
}

/**
 * A non-null value puts the screen into edit mode and hides the list.
 */
fun getAdminProgrammesEditing(
    editing: MutableState<ProgramItemDto?>
): ProgramItemDto? {
    return editing.value
}

fun setAdminProgrammesEditing(
    editing: MutableState<ProgramItemDto?>,
    dto: ProgramItemDto?
) {
    // Passing null leaves edit mode and shows the list again.
    editing.value = dto
}

private fun getAdminProgrammesDeleting(
    deleting: MutableState<ProgramItemDto?>
): ProgramItemDto? {
    return deleting.value
}

fun setAdminProgrammesDeleting(
    deleting: MutableState<ProgramItemDto?>,
    dto: ProgramItemDto?
) {
    // A non-null value opens the confirm dialog; null closes it.
    deleting.value = dto
}

private fun getAdminProgrammesActionMessage(
    actionMessage: MutableState<String?>
): String? {
    return actionMessage.value
}

fun setAdminProgrammesActionMessage(
    actionMessage: MutableState<String?>,
    s: String?
) {
    // The new message replaces the old one; null hides the message card.
    actionMessage.value = s
}

// Runs the delete of the target programme in the screen's coroutine scope.
private fun confirmProgrammeDelete(
    scope: CoroutineScope,
    container: AppContainer,
    target: ProgramItemDto,
    actionMessage: MutableState<String?>,
    deleting: MutableState<ProgramItemDto?>,
    reloadKey: MutableIntState
) {
    // The launch returns at once; any changes to actionMessage, deleting and reloadKey happen
    // inside deleteProgrammeAction, and cancelling scope cancels that work too.
    scope.launch {
        deleteProgrammeAction(
            container = container,
            target = target,
            actionMessage = actionMessage,
            deleting = deleting,
            reloadKey = reloadKey
        )
    }
}

private fun editProgramme(
    program: ProgramItemDto,
    editing: MutableState<ProgramItemDto?>
) {
    // Switches the screen to the edit form for this programme.
    setAdminProgrammesEditing(editing, program)
}

private fun requestProgrammeDelete(
    program: ProgramItemDto,
    deleting: MutableState<ProgramItemDto?>
) {
    // Only records the programme as the delete target; no delete starts here.
    setAdminProgrammesDeleting(deleting, program)
}
