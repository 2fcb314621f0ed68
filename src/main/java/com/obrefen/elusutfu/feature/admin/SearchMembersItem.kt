/*
 * Returns a lazy-list item with a "Search Members" card whose text field and button use the
 * caller's state holders. Typing only writes query, and pressing Search passes the query to
 * searchMembers along with results, canManage and error.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.MemberListItemDto
import kotlinx.coroutines.CoroutineScope

internal fun searchMembersItem(scope: CoroutineScope, container: AppContainer, query: MutableState<String>, results: MutableState<List<MemberListItemDto>>, canManage: MutableState<Boolean>, error: MutableState<String?>): @Composable LazyItemScope.() -> Unit = {
    DashboardSectionCard("Search Members") {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each keystroke replaces query.value, and no search runs until the button is pressed.
            AdminFormTextField(query.value, { query.value = it }, "Type to search name, ID, cell or email")
            AdminSaveButton("Search", onClick = {
                searchMembers(scope, container, query, results, canManage, error)
            })
        }
    }
}
