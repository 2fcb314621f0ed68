/*
 * Shows an inline edit card for the committee member held in editing. It keeps local drafts of
 * that member's designation and term. It passes those drafts, the term list and the shared
 * editing, committee, reload and message states to CommitteeMemberEditFields.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminCommitteeMemberDto
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun LazyItemScope.AdminCommitteeMembersEditItem(
    formOptions: AdminFormOptionsState,
    editing: MutableState<AdminCommitteeMemberDto?>,
    scope: CoroutineScope,
    container: AppContainer,
    committeeId: MutableState<String>,
    reloadKey: MutableIntState,
    actionMessage: MutableState<String?>,
) {
    // The non-null assertion means this item may only be composed while editing holds a member;
    // otherwise it throws.
    val member = editing.value!!
    // Keyed on personId, so switching to another member resets both drafts, while recomposition
    // for the same member keeps unsaved input.
    val designation = remember(member.personId) { mutableStateOf(member.designation) }
    val termId = remember(member.personId) { mutableStateOf(member.termPeriodId) }
    // Yields an empty list while form options are not loaded.
    val terms = formOptions.options?.termPeriods.orEmpty()
    AdminInlineEditCard("Edit ${member.fullName}") {
        CommitteeMemberEditFields(
            designation = designation,
            terms = terms,
            termId = termId,
            scope = scope,
            container = container,
            editing = editing,
            committeeId = committeeId,
            reloadKey = reloadKey,
            actionMessage = actionMessage,
        )
    }
}
