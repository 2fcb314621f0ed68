/*
 * Draws the notifications card header: a title block and, only while some item in the shared list
 * is unread, a button that marks all notifications read on the server. The items, loading flag and
 * error are MutableState objects owned by the caller, so writes made here or inside
 * loadNotifications recompose this header and any sibling reading them. The mark request must
 * finish before loadNotifications runs.
 */
package com.obrefen.elusutfu.feature.member

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.MarkNotificationsRequest
import com.obrefen.elusutfu.core.network.NotificationItemDto
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Header of the notifications card; offers "mark all read" while any item is unread.
@Composable
internal fun ColumnScope.NotificationsCardHead(
    scope: CoroutineScope,
    container: AppContainer,
    onRefreshCounts: () -> Unit,
    items: MutableState<List<NotificationItemDto>>,
    isLoading: MutableState<Boolean>,
    error: MutableState<String?>,
) {
    Column(Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // Modifier.weight comes from the enclosing Row scope; weight 1f gives the title all
            // width the button leaves, keeping the button at the right edge.
            PortalCardHead(
                modifier = Modifier.weight(1f),
                title = "Notifications",
                subtitle = "Messages, announcements, raffles, and church updates.",
            )
            // Checked on each recomposition, so the button vanishes after a reload returns no
            // unread items; an empty list shows no button.
            if (items.value.any { !it.isRead }) {
                TextButton(
                    onClick = {
                        scope.launch {
                            // Any exception from the request, unwrapApi or the reload becomes a
                            // message in error via parseApiError.
                            runCatching {
                                unwrapApi(
                                    container.api.service.memberMarkNotifications(
                                        MarkNotificationsRequest(true),
                                    ),
                                )
                                // Reached only if unwrapApi returned without throwing, so a failed
                                // mark never triggers a reload.
                                loadNotifications(
                                    scope,
                                    isLoading,
                                    container,
                                    onRefreshCounts,
                                    items,
                                    error,
                                )
                            }.onFailure { error.value = parseApiError(it) }
                        }
                    },
                ) { Text("Mark all read") }
            }
        }
    }
}
