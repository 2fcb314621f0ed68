/*
 * Builds an admin form for recording a death against a living member, and provides a member search
 * used elsewhere. The screen loads form options, keeps person, reason and date fields in
 * remembered Compose state, and passes that state into a content builder inside a write-form card.
 * The search launches a coroutine and writes its results, manage flag and error text into states
 * the caller owns. Small accessor helpers wrap every read and write of those states.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier

import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.MemberListItemDto
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi

import java.time.LocalDate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each pair reads or writes one MutableState, so Compose readers of that state recompose after a
 * setter runs.
 */
private fun searchQueryValue(query: MutableState<String>): String = query.value
private fun setSearchQuery(query: MutableState<String>, value: String) {
    query.value = value
}
private fun searchResultsValue(results: MutableState<List<MemberListItemDto>>): List<MemberListItemDto> = results.value
private fun setSearchResults(results: MutableState<List<MemberListItemDto>>, value: List<MemberListItemDto>) {
    results.value = value
}
private fun canManageValue(canManage: MutableState<Boolean>): Boolean = canManage.value
private fun setCanManage(canManage: MutableState<Boolean>, value: Boolean) {
    canManage.value = value
}
private fun searchErrorValue(error: MutableState<String?>): String? = error.value
private fun setSearchError(error: MutableState<String?>, value: String?) {
    error.value = value
}
private fun deletingMemberValue(deletingMember: MutableState<MemberListItemDto?>): MemberListItemDto? = deletingMember.value
private fun setDeletingMember(deletingMember: MutableState<MemberListItemDto?>, value: MemberListItemDto?) {
    deletingMember.value = value
}
private fun editingMemberValue(editingMember: MutableState<MemberListItemDto?>): MemberListItemDto? = editingMember.value
private fun setEditingMember(editingMember: MutableState<MemberListItemDto?>, value: MemberListItemDto?) {
    editingMember.value = value
}
private fun actionMessageValue(actionMessage: MutableState<String?>): String? = actionMessage.value
private fun setActionMessage(actionMessage: MutableState<String?>, value: String?) {
    actionMessage.value = value
}
/**
 * The caller owns all four states. This function only fills them in and returns before the request
 * finishes.
 */
internal fun searchMembers(
    scope: CoroutineScope,
    container: AppContainer,
    query: MutableState<String>,
    results: MutableState<List<MemberListItemDto>>,
    canManage: MutableState<Boolean>,
    error: MutableState<String?>,
) {
    scope.launch {
        runCatching {
            // A blank or whitespace-only query such as "  " becomes null, so the admin members
            // call gets no filter text.
            val data = unwrapApi(container.api.service.adminMembers(searchQueryValue(query).ifBlank { null }))
            setSearchResults(results, data.members)
            setCanManage(canManage, data.canManageMembers)
            // Clearing the error only after a success removes a message left by an earlier failed
            // search.
            setSearchError(error, null)
        }.onFailure {
            // On failure, results and canManage keep their previous values, and only the error
            // text changes.
            setSearchError(error, parseApiError(it))
        }
    }
}
/**
 * Selection only stores the member in state. Any dialog or edit flow reacts to that state
 * elsewhere.
 */
private fun selectEditingMember(member: MemberListItemDto, editingMember: MutableState<MemberListItemDto?>) {
    setEditingMember(editingMember, member)
}
private fun selectDeletingMember(member: MemberListItemDto, deletingMember: MutableState<MemberListItemDto?>) {
    setDeletingMember(deletingMember, member)
}
private const val ADMIN_MEMBERS_PAGE_TITLE_DEAD_FORM = "Dead Members"
private const val ADMIN_MEMBERS_SECTION_REGISTER_DEATH = "Register Death"
@Composable
fun AdminMembersDeadFormScreen(container: AppContainer, modifier: Modifier = Modifier) {
    val formOptions = rememberAdminFormOptions(container)
    val personId = remember { mutableStateOf("") }
    val reason = remember { mutableStateOf("") }
    // Year and day are held as strings, while the month is an Int id. All three start from the
    // current local date.
    val year = remember { mutableStateOf(LocalDate.now().year.toString()) }
    val monthId = remember { mutableStateOf(LocalDate.now().monthValue) }
    val day = remember { mutableStateOf(LocalDate.now().dayOfMonth.toString()) }
    val message = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    val members = formOptions.options?.livingMembers.orEmpty()
    val monthsList = formOptions.options?.months.orEmpty()
    // If options are not loaded or no month has this id, the label falls back to the raw number,
    // so month id 3 shows "3".
    val selectedMonthLabel = monthsList.firstOrNull { it.id == monthId.value }?.name
        ?: monthId.value.toString()

    AdminPageLayout(ADMIN_MEMBERS_PAGE_TITLE_DEAD_FORM, modifier) {
        adminError(formOptions.error)
        // The spinner appears only while nothing is listed yet, so a reload keeps the existing
        // member list visible.
        if (formOptions.isLoading && members.isEmpty()) adminLoading()

        adminWriteFormCard(ADMIN_MEMBERS_SECTION_REGISTER_DEATH) {
            // The builder returns a function that is then applied to the card's receiver scope,
            // passed in as this.
            AdminMembersDeadFormColumnContent(
                members, monthsList, selectedMonthLabel, scope, container, personId, reason, year, monthId, day, message,
            )(this)
        }
    }
}
