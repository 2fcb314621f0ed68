/*
 * Asks the server to delete one member by personId. Whether the call succeeds or fails, it shows a
 * message in actionMessage and clears deletingMember.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableState
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.MemberListItemDto
import com.obrefen.elusutfu.core.network.parseApiError
import kotlinx.coroutines.CoroutineScope

suspend fun deleteMember(container: AppContainer, target: MemberListItemDto, actionMessage: MutableState<String?>, deletingMember: MutableState<MemberListItemDto?>, scope: CoroutineScope, query: MutableState<String>, results: MutableState<List<MemberListItemDto>>, canManage: MutableState<Boolean>, error: MutableState<String?>) {
    try {
        val result = submitAdminAction(container, "delete_member", mapOf("personId" to target.personId))
        actionMessage.value = result.message
        deletingMember.value = null
        // Only a successful delete re-runs the current search, so the list can drop the removed
        // member. On failure the list stays as it was.
        searchMembers(scope, container, query, results, canManage, error)
    } catch (exception: Throwable) {
        // parseApiError turns the caught exception into the text shown in actionMessage.
        actionMessage.value = parseApiError(exception)
        deletingMember.value = null
    }
}
