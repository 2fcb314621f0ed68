/*
 * Shows the signed-in member's notifications in a scrolling list. On first entry, on the refresh
 * row and on each row tap, loadNotifications fetches the list from the member API in a coroutine.
 * It writes the result into three remembered states (items, error, isLoading), and the LazyColumn
 * recomposes from them. The list body shows exactly one of a loading state, an empty state or the
 * rows, and any error message is added below it. Rows are styled by read state, their icon is
 * chosen by type, and their timestamps are reformatted, falling back to the raw text.
 */
package com.obrefen.elusutfu.feature.member

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.ConfirmationNumber
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Radio
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.NotificationItemDto
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi
import com.obrefen.elusutfu.ui.theme.DcmGold

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun MemberNotificationsScreen(
    container: AppContainer,
    modifier: Modifier = Modifier,
    onNavigateToTab: (MemberPortalTab) -> Unit = {},
    onRefreshCounts: () -> Unit = {},
) {
    // These states are passed by reference to loadNotifications and to the card header, so a write
    // from any of them recomposes this screen; remember keeps them across recompositions.
    val items = remember { mutableStateOf<List<NotificationItemDto>>(emptyList()) }
    val error = remember { mutableStateOf<String?>(null) }
    // Starts true so the first frame shows the loading state rather than the empty state before
    // the first fetch returns.
    val isLoading = remember { mutableStateOf(true) }
    val scope = rememberCoroutineScope()

    // With the key Unit this runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { loadNotifications(scope, isLoading, container, onRefreshCounts, items, error) }

    LazyColumn(
        modifier = modifier
            .fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            PortalCard {
                NotificationsCardHead(scope, container, onRefreshCounts, items, isLoading, error)
                NotificationsRefreshRow(
                    onRefresh = {
                        loadNotifications(scope, isLoading, container, onRefreshCounts, items, error)
                    },
                    isLoading = isLoading.value,
                )
            }
        }

        when {
            // The loading state replaces the list only when nothing is loaded yet; during a later
            // refresh the existing rows stay visible.
            isLoading.value && items.value.isEmpty() -> {
                item { LoadingState() }
            }
            items.value.isEmpty() -> {
                item { EmptyState() }
            }
            else -> {
                // Rows are keyed by id so they keep their identity when a reload replaces the
                // list; Compose requires these keys to be unique.
                items(items.value, key = { it.id }) { item ->
                    NotificationRow(
                        item = item,
                        onClick = {
                            loadNotifications(scope, isLoading, container, onRefreshCounts, items, error)
                            onNavigateToTab(memberTabForNotificationType(item.type))
                        },
                    )
                }
            }
        }

        // The error is added after whichever state is shown, so a failed refresh keeps the
        // previously loaded rows on screen with the message below them.
        error.value?.let { msg ->
            item { ErrorMessage(msg) }
        }
    }
}

/**
 * Calls are not serialized: each one launches its own coroutine, so when several overlap, the last
 * to finish decides items, error and isLoading.
 */
internal fun loadNotifications(
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    container: AppContainer,
    onRefreshCounts: () -> Unit,
    items: MutableState<List<NotificationItemDto>>,
    error: MutableState<String?>,
) {
    scope.launch {
        isLoading.value = true
        try {
            // unwrapApi either returns the payload or throws, so reaching the next line means the
            // response was accepted.
            val data = unwrapApi(container.api.service.memberNotifications())
            items.value = data.items
            // The error is cleared only on success, and counts are refreshed only then; a failure
            // leaves items unchanged.
            error.value = null
            onRefreshCounts()
        } catch (e: Throwable) {
            error.value = parseApiError(e)
        }
        // This sits after the try/catch, so isLoading is reset whether the fetch succeeded or
        // failed.
        isLoading.value = false
    }
}

@Composable
private fun NotificationRow(
    item: NotificationItemDto,
    onClick: () -> Unit,
) {
    PortalCard(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Icon(
                imageVector = notificationIcon(item.type),
                contentDescription = null,
                tint = if (item.isRead) Color.White.copy(alpha = 0.8f) else DcmGold,
            )
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = item.title,
                        color = if (item.isRead) PortalSubtle else Color.White,
                        fontWeight = if (item.isRead) FontWeight.SemiBold else FontWeight.Bold,
                        modifier = Modifier.weight(1f),
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // The badge appears only for unread items, so read rows give the title the
                    // full width.
                    if (!item.isRead) {
                        Text(
                            text = "NEW",
                            color = DcmGold,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
                // A null body and a blank body are both skipped, so no empty line is left in the
                // row.
                item.body?.takeIf { it.isNotBlank() }?.let { body ->
                    Text(
                        text = body,
                        color = PortalSubtle,
                        maxLines = 3,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // No time line is shown when createdAt is null.
                item.createdAt?.let { raw ->
                    Text(
                        text = formatNotificationTime(raw),
                        color = PortalSubtle.copy(alpha = 0.8f),
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
    }
}

/**
 * "message" and any unrecognised type both get the bell icon, and "radio" and "liveradio" share
 * one icon.
 */
private fun notificationIcon(type: String): ImageVector =
    when (type) {
        "raffle" -> Icons.Default.ConfirmationNumber
        "radio", "liveradio" -> Icons.Default.Radio
        "announcement" -> Icons.Default.Campaign
        "message" -> Icons.Default.Notifications
        else -> Icons.Default.Notifications
    }

/**
 * Patterns are tried in list order and the first successful parse returns. The month name comes
 * from the default locale, since no locale is given to ofPattern.
 */
private fun formatNotificationTime(raw: String): String {
    val patterns = listOf(
        "yyyy-MM-dd HH:mm:ss",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd",
    )
    for (pattern in patterns) {
        try {
            val dt = LocalDateTime.parse(raw, DateTimeFormatter.ofPattern(pattern))
            return dt.format(DateTimeFormatter.ofPattern("d MMM yyyy, HH:mm"))
        } catch (_: DateTimeParseException) {
            // try next
        }
    }
    // Reached when no pattern matches, for example with fractional seconds or a zone offset, so
    // the raw string is shown unchanged.
    return raw
}
