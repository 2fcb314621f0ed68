/*
 * Shows a member-to-member messaging screen that switches between an inbox of recipients and a
 * single conversation, depending on whether a recipient is selected. MemberMessagesScreen owns all
 * the state: roster, selection, thread, draft, search text, csrf token, error, sending flag and
 * per-recipient previews. It passes values and callbacks down to the private composables, which
 * only render. The roster loads on entry and again when a chat is left, selecting a recipient
 * loads that thread, and each send replaces the thread with the server's reply. Helpers at the end
 * turn raw timestamp strings into short labels and fall back to trimmed raw text when parsing
 * fails.
 */
package com.obrefen.elusutfu.feature.member

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.obrefen.elusutfu.R
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.MessageDto
import com.obrefen.elusutfu.core.network.MessageRecipientDto
import com.obrefen.elusutfu.core.network.MessagesData
import com.obrefen.elusutfu.core.network.SendMessageRequest
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi
import com.obrefen.elusutfu.ui.theme.DcmGold
import com.obrefen.elusutfu.ui.theme.DcmMuted
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Fixed colors shared by the inbox and the chat: incoming and outgoing bubble fills, the search
 * and draft field background, and a translucent white divider.
 */
private val MessengerIncoming = Color(0xFF3E4042)

private val MessengerOutgoing = Color(0xFF0084FF)

private val MessengerSearchBg = Color(0xFF3A3B3C)

private val MessengerDivider = Color(0x33FFFFFF)

/**
 * Picks inbox or chat from selectedRecipient alone; children get plain values plus callbacks that
 * write back into this state, so no child keeps its own copy.
 */
@Composable
fun MemberMessagesScreen(
    container: AppContainer,
    modifier: Modifier = Modifier,
    onRefreshCounts: () -> Unit = {},
) {
    var recipients by remember { mutableStateOf<List<MessageRecipientDto>>(emptyList()) }
    var selectedRecipient by remember { mutableStateOf<MessageRecipientDto?>(null) }
    var messages by remember { mutableStateOf<List<MessageDto>>(emptyList()) }
    var draft by remember { mutableStateOf("") }
    var searchQuery by remember { mutableStateOf("") }
    // Token sent with each message. Roster loads replace it, with empty when the response has
    // none, while thread and send responses replace it only when they include one.
    var csrf by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    var isSending by remember { mutableStateOf(false) }
    // Last-message preview per recipient id, filled only by thread loads and sends on this screen,
    // so rows not yet opened show the placeholder subtitle; being a state map, writes recompose
    // the inbox.
    val lastPreviews = remember { mutableStateMapOf<Int, String>() }
    val scope = rememberCoroutineScope()
    // Created here rather than inside MessengerChat so the scroll effect below can drive the same
    // list.
    val listState = rememberLazyListState()

    // Runs once per entry into composition; on failure recipients stay empty and the parsed error
    // appears in the inbox.
    LaunchedEffect(Unit) {
        runCatching {
            val data: MessagesData = unwrapApi(container.api.service.memberMessagesRoster())
            recipients = data.recipients.orEmpty()
            csrf = data.csrf.orEmpty()
        }.onFailure { error = parseApiError(it) }
    }

    // Keyed on the id, so choosing another recipient cancels a thread load still running and
    // starts a new one, while a null selection returns without any request.
    LaunchedEffect(selectedRecipient?.id) {
        val recipientId = selectedRecipient?.id ?: return@LaunchedEffect
        runCatching {
            val data: MessagesData = unwrapApi(
                container.api.service.memberMessagesThread(chatWith = recipientId),
            )
            messages = data.messages.orEmpty()
            // Keeps the previous token when the thread response omits one.
            csrf = data.csrf ?: csrf
            error = null
            // Outgoing last messages get a prefix, e.g. an outgoing body "hi" is stored as "You:
            // hi"; incoming bodies are stored unchanged.
            messages.lastOrNull()?.let { last ->
                lastPreviews[recipientId] =
                    if (last.direction == "outgoing") "You: ${last.body}" else last.body
            }
            // Zeroes the opened recipient's unread count locally, then asks the host to reload its
            // own counts.
            recipients = recipients.map { r ->
                if (r.id == recipientId) r.copy(unreadCount = 0) else r
            }
            onRefreshCounts()
        }.onFailure { error = parseApiError(it) }
    }

    // Scrolls to the newest message whenever the thread size changes or another recipient is
    // selected; an empty thread is skipped because lastIndex would be -1.
    LaunchedEffect(messages.size, selectedRecipient?.id) {
        if (messages.isNotEmpty()) {
            listState.animateScrollToItem(messages.lastIndex)
        }
    }

    // Recomputed on each recomposition: a blank query keeps every recipient, otherwise a
    // case-insensitive substring match on displayName decides.
    val filteredRecipients = recipients.filter {
        searchQuery.isBlank() || it.displayName.contains(searchQuery, ignoreCase = true)
    }

    if (selectedRecipient == null) {
        MessengerInbox(
            modifier = modifier,
            searchQuery = searchQuery,
            onSearchChange = { searchQuery = it },
            recipients = filteredRecipients,
            lastPreviews = lastPreviews,
            onSelect = { selectedRecipient = it },
            error = error,
        )
    } else {
        // The !! is needed because selectedRecipient is a delegated var that cannot be smart-cast;
        // the surrounding check already excludes null.
        MessengerChat(
            modifier = modifier,
            recipient = selectedRecipient!!,
            messages = messages,
            draft = draft,
            isSending = isSending,
            onDraftChange = { draft = it },
            onBack = {
                selectedRecipient = null
                messages = emptyList()
                draft = ""
                scope.launch {
                    // Leaving a chat clears the thread and draft and reloads the roster; a failed
                    // reload is caught without setting error, and onRefreshCounts runs either way.
                    runCatching {
                        val data: MessagesData = unwrapApi(container.api.service.memberMessagesRoster())
                        recipients = data.recipients.orEmpty()
                        csrf = data.csrf.orEmpty()
                    }
                    onRefreshCounts()
                }
            },
            onSend = {
                val target = selectedRecipient ?: return@MessengerChat
                if (draft.isBlank() || isSending) return@MessengerChat
                scope.launch {
                    // The guard in onSend drops blank drafts and taps made while a send is in
                    // flight; setting isSending here also disables the send button until the
                    // request ends.
                    isSending = true
                    error = null
                    runCatching {
                        val data: MessagesData = unwrapApi(
                            container.api.service.memberSendMessage(
                                SendMessageRequest(recipientId = target.id, body = draft.trim(), csrf = csrf),
                            ),
                        )
                        // The returned messages replace the local thread rather than being
                        // appended; a missing list empties it.
                        messages = data.messages.orEmpty()
                        csrf = data.csrf ?: csrf
                        // The draft is cleared only on success, so a failed send keeps the text
                        // for another try.
                        draft = ""
                        messages.lastOrNull()?.let { last ->
                            lastPreviews[target.id] = last.body
                        }
                    }.onFailure { error = parseApiError(it) }
                    // Reached after both success and failure because runCatching absorbs the
                    // exception.
                    isSending = false
                }
            },
            error = error,
            listState = listState,
        )
    }
}

/**
 * Receives the already filtered list, so the empty notice appears both when there are no
 * recipients and when the search matches none.
 */
@Composable
private fun MessengerInbox(
    modifier: Modifier,
    searchQuery: String,
    onSearchChange: (String) -> Unit,
    recipients: List<MessageRecipientDto>,
    lastPreviews: Map<Int, String>,
    onSelect: (MessageRecipientDto) -> Unit,
    error: String?,
) {
    Column(
        modifier = modifier.fillMaxSize(),
    ) {
        Text(
            text = "Messages",
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold,
            color = DcmGold,
        )
        // Pill-shaped search field with transparent borders; each keystroke goes straight back to
        // searchQuery in the parent.
        OutlinedTextField(
            value = searchQuery,
            onValueChange = onSearchChange,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            placeholder = { },
            leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
            singleLine = true,
            shape = RoundedCornerShape(50),
            colors = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = MessengerSearchBg,
                unfocusedContainerColor = MessengerSearchBg,
                focusedBorderColor = Color.Transparent,
                unfocusedBorderColor = Color.Transparent,
                focusedTextColor = Color.White,
                unfocusedTextColor = Color.White,
            ),
        )
        if (recipients.isEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(24.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text("No members available to message.", color = DcmMuted)
            }
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Recipient ids act as item keys and must be unique within the list, since Compose
                // rejects duplicate keys.
                items(recipients, key = { it.id }) { recipient ->
                    MessengerConversationRow(
                        recipient = recipient,
                        preview = lastPreviews[recipient.id],
                        lastMessageAt = recipient.lastMessageAt,
                        onClick = { onSelect(recipient) },
                    )
                }
            }
        }
        // The error stays visible until a later successful thread load or a new send resets it to
        // null.
        error?.let {
            Text(
                text = it,
                modifier = Modifier.padding(16.dp),
                color = MaterialTheme.colorScheme.error,
            )
        }
    }
}

@Composable
private fun MessengerConversationRow(
    recipient: MessageRecipientDto,
    preview: String?,
    lastMessageAt: String?,
    onClick: () -> Unit,
) {
    // Cached per preview and timestamp pair; because the label compares against today's date, it
    // is recomputed only when one of those inputs changes.
    val subtitle = remember(preview, lastMessageAt) {
        buildConversationSubtitle(preview, lastMessageAt)
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        MessengerAvatar(
            photoUrl = recipient.photoUrl,
            displayName = recipient.displayName,
        )
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = recipient.displayName,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
                color = Color.White,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = subtitle,
                style = MaterialTheme.typography.bodyMedium,
                color = DcmMuted,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // The badge caps its text, e.g. 150 shows "99+" while 7 shows "7"; zero or negative counts
        // draw no badge.
        if (recipient.unreadCount > 0) {
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(Color(0xFFEF4444))
                    .padding(horizontal = 8.dp, vertical = 4.dp),
            ) {
                Text(
                    text = if (recipient.unreadCount > 99) "99+" else recipient.unreadCount.toString(),
                    style = MaterialTheme.typography.labelSmall,
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}

@Composable
private fun MessengerChat(
    modifier: Modifier,
    recipient: MessageRecipientDto,
    messages: List<MessageDto>,
    draft: String,
    isSending: Boolean,
    onDraftChange: (String) -> Unit,
    onBack: () -> Unit,
    onSend: () -> Unit,
    error: String?,
    listState: LazyListState,
) {
    // Sends the system back gesture to the same onBack as the arrow button, so both clear the chat
    // and reload the roster.
    BackHandler(onBack = onBack)
    Column(
        modifier = modifier.fillMaxSize(),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
            }
            MessengerAvatar(
                photoUrl = recipient.photoUrl,
                displayName = recipient.displayName,
                size = 40.dp,
            )
            Spacer(Modifier.width(10.dp))
            Text(
                text = recipient.displayName,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
                color = Color.White,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        HorizontalDivider(color = MessengerDivider)
        // weight(1f) gives the thread all height left after the header and input row, which keeps
        // the input row at the bottom.
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            state = listState,
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Message ids act as item keys, so they must be unique within the thread.
            items(messages, key = { it.id }) { msg ->
                MessengerBubble(message = msg)
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xCC0D1321))
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            OutlinedTextField(
                value = draft,
                onValueChange = onDraftChange,
                modifier = Modifier.weight(1f),
                placeholder = { },
                shape = RoundedCornerShape(24.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = MessengerSearchBg,
                    unfocusedContainerColor = MessengerSearchBg,
                    focusedBorderColor = Color.Transparent,
                    unfocusedBorderColor = Color.Transparent,
                    focusedTextColor = Color.White,
                    unfocusedTextColor = Color.White,
                ),
                maxLines = 4,
            )
            // Enabled mirrors the guard in onSend; the tint follows only the draft, so during a
            // send the icon stays gold while disabled.
            IconButton(
                onClick = onSend,
                enabled = draft.isNotBlank() && !isSending,
            ) {
                Icon(
                    Icons.AutoMirrored.Filled.Send,
                    contentDescription = "Send",
                    tint = if (draft.isNotBlank()) DcmGold else DcmMuted,
                )
            }
        }
        error?.let {
            Text(
                text = it,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                color = MaterialTheme.colorScheme.error,
            )
        }
    }
}

/**
 * Only a direction of exactly "outgoing" places the bubble at the end in the outgoing color; any
 * other value is drawn as incoming.
 */
@Composable
private fun MessengerBubble(message: MessageDto) {
    val outgoing = message.direction == "outgoing"
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = if (outgoing) Alignment.CenterEnd else Alignment.CenterStart,
    ) {
        Column(
            modifier = Modifier.widthIn(max = 280.dp),
            horizontalAlignment = if (outgoing) Alignment.End else Alignment.Start,
        ) {
            // The small 4dp corner sits at the bottom on the sender's side: bottom-end for
            // outgoing, bottom-start for incoming.
            Surface(
                shape = RoundedCornerShape(
                    topStart = 18.dp,
                    topEnd = 18.dp,
                    bottomStart = if (outgoing) 18.dp else 4.dp,
                    bottomEnd = if (outgoing) 4.dp else 18.dp,
                ),
                color = if (outgoing) MessengerOutgoing else MessengerIncoming,
            ) {
                Text(
                    text = message.body,
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                    color = Color.White,
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
            // No time label is drawn when createdAt is null.
            message.createdAt?.let { ts ->
                Text(
                    text = formatMessageTime(ts),
                    modifier = Modifier.padding(start = 4.dp, top = 2.dp, end = 4.dp),
                    style = MaterialTheme.typography.labelSmall,
                    color = DcmMuted,
                )
            }
        }
    }
}

/**
 * A null or blank resolved URL shows the bundled default image; otherwise the remote image loads
 * with that same image as placeholder and error fallback.
 */
@Composable
private fun MessengerAvatar(
    photoUrl: String?,
    displayName: String,
    size: Dp = 52.dp,
) {
    val resolvedUrl = resolvePortalAssetUrl(photoUrl)
    Box(
        modifier = Modifier
            .size(size)
            .clip(CircleShape)
            .background(Color(0xFF334155)),
        contentAlignment = Alignment.Center,
    ) {
        if (resolvedUrl.isNullOrBlank()) {
            // The default image is drawn at 70% of the circle, e.g. the 52dp default size gives
            // 36.4dp.
            Image(
                painter = painterResource(R.drawable.ic_default_member),
                contentDescription = "Default member photo",
                modifier = Modifier
                    .size(size * 0.7f)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop,
            )
        } else {
            AsyncImage(
                model = resolvedUrl,
                contentDescription = "Photo of $displayName",
                modifier = Modifier
                    .size(size)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop,
                placeholder = painterResource(R.drawable.ic_default_member),
                error = painterResource(R.drawable.ic_default_member),
            )
        }
    }
}

/**
 * Replacing the space with "T" lets a "yyyy-MM-dd HH:mm:ss" string parse as an ISO local
 * date-time, then it prints as a 12-hour clock, e.g. 14:05 becomes "2:05 PM", with the marker text
 * from the default locale. Strings with an offset, a zone or no time part fail to parse.
 */
private fun formatMessageTime(raw: String): String =
    try {
        LocalDateTime.parse(raw.replace(" ", "T"))
            .format(DateTimeFormatter.ofPattern("h:mm a"))
    } catch (_: DateTimeParseException) {
        // The fallback keeps the last eight characters, or the whole string when shorter, and
        // returns raw when that tail is blank.
        raw.takeLast(8).ifBlank { raw }
    }

/**
 * Without a preview the row invites opening the chat; with one, a parsed time label follows after
 * a middle dot, and a missing or blank label leaves just the preview.
 */
private fun buildConversationSubtitle(preview: String?, lastMessageAt: String?): String {
    if (preview == null) return "Tap to open chat"
    val timeLabel = lastMessageAt?.let { formatConversationTimestamp(it) }
    return if (timeLabel.isNullOrBlank()) preview else "$preview · $timeLabel"
}

/**
 * Same-day timestamps show a 24-hour "HH:mm" time; other days show the day number and a short
 * English month name.
 */
private fun formatConversationTimestamp(raw: String): String =
    try {
        val parsed = LocalDateTime.parse(raw.replace(" ", "T"))
        // LocalDate.now() uses the device's default zone while the parsed value has none, so the
        // two are compared as plain local dates.
        val today = LocalDate.now()
        when {
            parsed.toLocalDate() == today ->
                parsed.format(DateTimeFormatter.ofPattern("HH:mm"))
            parsed.toLocalDate().year == today.year ->
                parsed.format(DateTimeFormatter.ofPattern("d MMM", Locale.ENGLISH))
            else ->
                parsed.format(DateTimeFormatter.ofPattern("d MMM", Locale.ENGLISH))
        }
    } catch (_: DateTimeParseException) {
        // The fallback keeps the first ten characters, or the whole string when shorter, and
        // returns raw when that prefix is blank.
        raw.take(10).ifBlank { raw }
    }
