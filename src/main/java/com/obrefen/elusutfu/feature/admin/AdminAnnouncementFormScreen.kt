/*
 * Provides the admin screen for adding an announcement, plus small get/set helpers around the
 * Compose state holders that the announcement list and form share. The screen keeps each form
 * field in its own remembered MutableState and hands all of them, with the committee options and a
 * coroutine scope, to AdminAnnouncementFormFields inside a write-form card. Deletion is routed
 * through launchAnnouncementDelete, which passes the target, action message, deleting selection
 * and reload counter to AdminAnnouncementDeleteAction. Reads through these helpers happen inside
 * composition, so a write through the matching setter recomposes whatever read that state.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminFormCommitteeOption
import com.obrefen.elusutfu.core.network.AdminFormOptionsData
import com.obrefen.elusutfu.core.network.AnnouncementDto
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each helper reads or writes exactly one holder's value. It adds no checks, so null and empty
 * values pass through unchanged.
 */
private fun getAnnouncementsCanManage(canManage: MutableState<Boolean>): Boolean {
    return canManage.value
}

private fun setAnnouncementsCanManage(canManage: MutableState<Boolean>, value: Boolean) {
    canManage.value = value
}

private fun getAnnouncementsError(error: MutableState<String?>): String? {
    return error.value
}

private fun setAnnouncementsError(error: MutableState<String?>, s: String?) {
    error.value = s
}

internal fun getAnnouncementsReloadKey(reloadKey: MutableIntState): Int {
    return reloadKey.intValue
}

internal fun setAnnouncementsReloadKey(reloadKey: MutableIntState, i: Int) {
    reloadKey.intValue = i
}

internal fun getEditingAnnouncement(editing: MutableState<AnnouncementDto?>): AnnouncementDto? {
    return editing.value
}

internal fun setEditingAnnouncement(editing: MutableState<AnnouncementDto?>, dto: AnnouncementDto?) {
    editing.value = dto
}

private fun getDeletingAnnouncement(deleting: MutableState<AnnouncementDto?>): AnnouncementDto? {
    return deleting.value
}

internal fun setDeletingAnnouncement(deleting: MutableState<AnnouncementDto?>, dto: AnnouncementDto?) {
    deleting.value = dto
}

private fun getAnnouncementsActionMessage(actionMessage: MutableState<String?>): String? {
    return actionMessage.value
}

internal fun setAnnouncementsActionMessage(actionMessage: MutableState<String?>, s: String?) {
    actionMessage.value = s
}

/**
 * The target is passed in as a fixed value, so if the deleting selection changes after launch,
 * this job still works on the item it was started with.
 */
private fun launchAnnouncementDelete(
    scope: CoroutineScope,
    container: AppContainer,
    target: AnnouncementDto,
    actionMessage: MutableState<String?>,
    deleting: MutableState<AnnouncementDto?>,
    reloadKey: MutableIntState
) {
    // Runs the delete in the caller's scope so the UI callback returns at once. The job is
    // cancelled if that scope's composition ends.
    scope.launch {
        AdminAnnouncementDeleteAction(container, target, actionMessage, deleting, reloadKey).delete()
    }
}

/**
 * Stores item, null included, as the current editing value.
 */
private fun editAnnouncement(
    item: AnnouncementDto?,
    editing: MutableState<AnnouncementDto?>
) {
    setEditingAnnouncement(editing, item)
}

/**
 * Stores item, null included, as the current deleting value. Nothing is deleted here;
 * launchAnnouncementDelete does the deletion.
 */
private fun requestAnnouncementDelete(
    item: AnnouncementDto?,
    deleting: MutableState<AnnouncementDto?>
) {
    setDeletingAnnouncement(deleting, item)
}

@Composable
fun AdminAnnouncementFormScreen(container: AppContainer, modifier: Modifier = Modifier) {
    val formOptions = rememberAdminFormOptions(container)
    val announcement = remember { mutableStateOf("") }
    // The date is computed only on first composition, as LocalDate's ISO year-month-day text.
    // Recompositions keep the user's edits and do not reset it.
    val dueDate = remember { mutableStateOf(LocalDate.now().toString()) }
    val venue = remember { mutableStateOf("") }
    val committeeId = remember { mutableStateOf("") }
    val message = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    val options: AdminFormOptionsData? = formOptions.options
    val committees: List<AdminFormCommitteeOption> = options?.committees ?: emptyList()
    // The lambda is rebuilt only when the committee list, scope or container changes, for example
    // when the options arrive. The field holders are themselves remembered, so a reused lambda
    // still reads their current values.
    val function: LazyListScope.() -> Unit = remember(committees, scope, container) {
        {
            adminWriteFormCard("New Announcement") {
                // A new fields object is made each time this content runs. It holds no state of
                // its own beyond the shared holders passed in.
                with(AdminAnnouncementFormFields(committees, scope, container, announcement, dueDate, venue, committeeId, message)) { Content() }
            }
        }
    }
    AdminPageLayout("Add Announcements", modifier, content = function)
}

/**
 * These pairs wrap the form's field holders in the same way as the list helpers above.
 */
internal fun getAnnouncementText(announcement: MutableState<String>): String {
    return announcement.value
}

internal fun setAnnouncementText(announcement: MutableState<String>, s: String) {
    announcement.value = s
}

internal fun getAnnouncementDueDate(dueDate: MutableState<String>): String {
    return dueDate.value
}

internal fun setAnnouncementDueDate(dueDate: MutableState<String>, s: String) {
    dueDate.value = s
}

internal fun getAnnouncementVenue(venue: MutableState<String>): String {
    return venue.value
}

internal fun setAnnouncementVenue(venue: MutableState<String>, s: String) {
    venue.value = s
}

internal fun getAnnouncementCommitteeId(committeeId: MutableState<String>): String {
    return committeeId.value
}

internal fun setAnnouncementCommitteeId(committeeId: MutableState<String>, s: String) {
    committeeId.value = s
}

internal fun getAnnouncementFormMessage(message: MutableState<String?>): String? {
    return message.value
}

internal fun setAnnouncementFormMessage(message: MutableState<String?>, s: String?) {
    message.value = s
}
