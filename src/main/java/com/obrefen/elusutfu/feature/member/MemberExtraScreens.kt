/*
 * Shows a church radio screen and a member pledges list. The radio screen loads the live status
 * and up to 50 past broadcasts, from the public endpoints in guest mode and the member endpoints
 * otherwise. Tapping a broadcast fetches its audio record, turns the MP3 path into a full URL and
 * loads it into one remembered ExoPlayer. The player's play state returns through a listener and
 * its position through polling; RadioPlayerBar displays these values and only sends user actions
 * back through callbacks. The pledges screen loads the member's pledges once and lists each as a
 * card.
 */
package com.obrefen.elusutfu.feature.member

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.PastBroadcastDto
import com.obrefen.elusutfu.core.network.PastBroadcastsData
import com.obrefen.elusutfu.core.network.PledgeDto
import com.obrefen.elusutfu.core.network.PledgesData
import com.obrefen.elusutfu.core.network.RadioAudioData
import com.obrefen.elusutfu.core.network.RadioData
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi
import com.obrefen.elusutfu.ui.theme.DcmGold
import com.obrefen.elusutfu.ui.theme.DcmMuted
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun MemberRadioScreen(
    container: AppContainer,
    modifier: Modifier = Modifier,
    guestMode: Boolean = false,
) {
    val context = LocalContext.current
    // Shown under the heading; the status load, a failed status call and a started track each
    // overwrite it.
    var status by remember { mutableStateOf("Checking live radio…") }
    var liveTitle by remember { mutableStateOf<String?>(null) }
    var liveBroadcastId by remember { mutableStateOf<Int?>(null) }
    var pastBroadcasts by remember { mutableStateOf<List<PastBroadcastDto>>(emptyList()) }
    // Id of the track loaded into the player, or null until a playBroadcast call succeeds; it
    // enables the bar's controls and anchors playAdjacent.
    var currentBroadcastId by remember { mutableStateOf<Int?>(null) }
    var currentTitle by remember { mutableStateOf("No track selected") }
    var isPlaying by remember { mutableStateOf(false) }
    var positionMs by remember { mutableLongStateOf(0L) }
    var durationMs by remember { mutableLongStateOf(0L) }
    var error by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // Remembered so recompositions reuse one player instead of building a new one on every redraw.
    val player = remember {
        ExoPlayer.Builder(context).build().apply {
            repeatMode = Player.REPEAT_MODE_OFF
        }
    }

    // Mirrors the player's own playing flag into Compose state, so the bar and live button also
    // update when playback stops by itself, such as at the end of a recording.
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onIsPlayingChanged(playing: Boolean) {
                isPlaying = playing
            }
        }
        player.addListener(listener)
        onDispose {
            player.removeListener(listener)
            // Leaving the screen stops playback and frees the player; coming back builds a new one.
            player.release()
        }
    }

    // Polls the player so the progress bar stays current.
    LaunchedEffect(player) {
        while (true) {
            // Before a media item is prepared, ExoPlayer reports an unknown (negative) duration;
            // clamping it to 0 keeps the labels at 00:00 and the slider disabled.
            positionMs = player.currentPosition.coerceAtLeast(0L)
            durationMs = player.duration.coerceAtLeast(0L)
            delay(500)
        }
    }

    // Keyed on guestMode, so switching modes reloads both lists. The two runCatching blocks are
    // separate, so a failed status call does not stop the past list from loading. Status errors
    // replace the status text, while list errors go to the red error line.
    LaunchedEffect(guestMode) {
        runCatching {
            val statusResponse = if (guestMode) container.api.service.publicRadioStatus()
            else container.api.service.memberRadioStatus()
            val radioData = statusResponse.unwrapApi<RadioData>()
            // A null isLive counts as not live.
            status = if (radioData.isLive == true) "Live now" else "No live broadcast"
            liveTitle = radioData.broadcast?.get("title") as? String
            // The broadcast is a loose map, so the id is accepted as any Number and truncated by
            // toInt. A missing or non-numeric value leaves it null, which hides the live button.
            liveBroadcastId = (radioData.broadcast?.get("broadcast_id") as? Number)?.toInt()
        }.onFailure { status = it.parseApiError() }

        runCatching {
            val pastResponse = if (guestMode) {
                container.api.service.publicRadioPastBroadcasts(type = "public", limit = 50)
            } else {
                container.api.service.memberRadioPastBroadcasts(type = "all", limit = 50)
            }
            pastBroadcasts = pastResponse.unwrapApi<PastBroadcastsData>().broadcasts
        }.onFailure { error = it.parseApiError() }
    }

    // Relative paths are resolved against the site base URL.
    fun resolvePlayableUrl(rawUrl: String?): String? = if (rawUrl.isNullOrBlank()) null
    else if (rawUrl.startsWith("http")) rawUrl
    else "${container.churchServerStore.baseUrl.orEmpty().trimEnd('/')}/${rawUrl.trimStart('/')}"

    // Clamps negatives to zero and never rolls minutes into hours: 125000 ms gives 125 s, shown as
    // "02:05", and 3725000 ms gives "62:05".
    fun formatTime(ms: Long): String {
        val totalSeconds = maxOf(0L, ms) / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format("%02d:%02d", minutes, seconds)
    }

    // Fetches the audio record in the background. Player and title state change only after a
    // usable URL comes back. If the URL is blank or the call fails, only the error is set and any
    // current track keeps playing. setMediaItem replaces the loaded item, so prepare must follow
    // before play. isLive only changes the status wording.
    fun playBroadcast(broadcastId: Int, displayTitle: String, isLive: Boolean = false) {
        scope.launch {
            runCatching {
                val audioResponse = if (guestMode) container.api.service.publicRadioAudio(broadcastId = broadcastId)
                else container.api.service.memberRadioAudio(broadcastId = broadcastId)
                val audioData = audioResponse.unwrapApi<RadioAudioData>()
                // The resolver keeps URLs that start with "http", including https. It joins
                // relative paths to the base with exactly one slash, whatever slashes either side
                // carries.
                val mp3Url = resolvePlayableUrl(audioData.mp3Url)
                if (mp3Url.isNullOrBlank()) {
                    error = "No MP3 stream available for this broadcast."
                } else {
                    error = null
                    currentBroadcastId = broadcastId
                    currentTitle = displayTitle
                    player.setMediaItem(MediaItem.fromUri(Uri.parse(mp3Url)))
                    player.prepare()
                    player.play()
                    status = if (isLive) "Playing live" else "Playing recording"
                }
            }.onFailure { error = it.parseApiError() }
        }
    }

    // Steps through pastBroadcasts in list order without wrapping. From index 0 an offset of -1
    // finds nothing and does nothing. A live track that is not in the past list gives index -1,
    // which also returns early.
    fun playAdjacent(offset: Int) {
        val activeId = currentBroadcastId ?: return
        val index = pastBroadcasts.indexOfFirst { it.broadcastId == activeId }
        if (index < 0) return
        val target = pastBroadcasts.getOrNull(index + offset) ?: return
        playBroadcast(target.broadcastId, target.title ?: "Untitled broadcast")
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "Live Radio",
            style = MaterialTheme.typography.titleLarge,
            color = DcmGold,
        )
        Text(status, color = Color.White)
        liveTitle?.let { Text(it, color = DcmMuted) }
        // When this live id is loaded and playing, a tap pauses it. Otherwise a tap fetches and
        // starts the stream again, even if it was only paused, rather than resuming.
        liveBroadcastId?.let { broadcastId ->
            TextButtonRow(
                label = if (currentBroadcastId == broadcastId && isPlaying) "Tap player to pause live"
                else "Play live stream",
                onClick = {
                    val activeId = liveBroadcastId ?: return@TextButtonRow
                    if (currentBroadcastId != activeId || !isPlaying) {
                        playBroadcast(activeId, liveTitle ?: "Live broadcast", isLive = true)
                    } else {
                        player.pause()
                    }
                },
            )
        }

        Text(
            text = "Past broadcasts",
            color = DcmGold,
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.padding(top = 8.dp),
        )
        // This message also shows while the list is still loading and after a failed load.
        if (pastBroadcasts.isEmpty()) {
            Text(
                text = "No past broadcasts available.",
                color = DcmMuted,
                modifier = Modifier.padding(vertical = 8.dp),
            )
        } else {
            // weight(1f) gives the list only the leftover height, so the player bar below stays on
            // screen.
            LazyColumn(modifier = Modifier.weight(1f)) {
                // LazyColumn keys must be unique, so this relies on each past broadcast having a
                // distinct broadcastId.
                itemsIndexed(pastBroadcasts, key = { _, item -> item.broadcastId }) { _, item ->
                    val title = item.title ?: "Untitled broadcast"
                    TextButtonRow(
                        label = title,
                        onClick = { playBroadcast(item.broadcastId, title) },
                    )
                }
            }
        }

        // The controls stay disabled until a track has loaded. Rewind clamps at zero, so 4000 ms
        // minus 10 s becomes 0. Forward clamps at the duration once it is known, and adds 10 s
        // unclamped while it is unknown.
        RadioPlayerBar(
            title = currentTitle,
            isPlaying = isPlaying,
            positionMs = positionMs,
            durationMs = durationMs,
            enabled = currentBroadcastId != null,
            onSeek = { player.seekTo(it) },
            onPrevious = { playAdjacent(-1) },
            onRewind = { player.seekTo((player.currentPosition - 10_000).coerceAtLeast(0L)) },
            onTogglePlay = {
                if (player.isPlaying) player.pause() else player.play()
            },
            onForward = {
                val target = player.currentPosition + 10_000
                val maxValue = if (player.duration > 0L) player.duration else target
                player.seekTo(target.coerceAtMost(maxValue))
            },
            onNext = { playAdjacent(1) },
            formatTime = ::formatTime,
        )

        error?.let {
            Text(text = it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(top = 8.dp))
        }
    }
}

/**
 * Gold text button used for the live stream and each past broadcast.
 */
@Composable
private fun TextButtonRow(label: String, onClick: () -> Unit) {
    TextButton(onClick = onClick) {
        Text(text = label, color = DcmGold)
    }
}

/**
 * Holds no state of its own; every value comes from the caller and every action goes back through
 * a callback.
 */
@Composable
private fun RadioPlayerBar(
    title: String,
    isPlaying: Boolean,
    positionMs: Long,
    durationMs: Long,
    enabled: Boolean,
    onSeek: (Long) -> Unit,
    onPrevious: () -> Unit,
    onRewind: () -> Unit,
    onTogglePlay: () -> Unit,
    onForward: () -> Unit,
    onNext: () -> Unit,
    formatTime: (Long) -> String,
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xCC0D1321)),
    ) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, color = Color.White, style = MaterialTheme.typography.titleSmall)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text(formatTime(positionMs), color = DcmMuted, style = MaterialTheme.typography.labelSmall)
                Text(formatTime(durationMs), color = DcmMuted, style = MaterialTheme.typography.labelSmall)
            }
            // The slider works on a 0 to 1 fraction. At 30000 of 120000 ms it sits at 0.25, and
            // dragging to 0.5 seeks to 60000 ms. With no known duration it shows 0 and ignores
            // drags.
            Slider(
                value = if (durationMs > 0L) positionMs.toFloat() / durationMs.toFloat() else 0f,
                onValueChange = { new ->
                    if (durationMs > 0L) {
                        onSeek((durationMs * new).toLong())
                    }
                },
                enabled = enabled && durationMs > 0L,
                colors = SliderDefaults.colors(thumbColor = DcmGold, activeTrackColor = DcmGold),
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(
                    onClick = onPrevious,
                    enabled = enabled,
                ) { Text("⏮") }
                IconButton(
                    onClick = onRewind,
                    enabled = enabled,
                ) { Text("⏪") }
                // The icon follows the listener-fed isPlaying, while onTogglePlay checks the
                // player directly.
                IconButton(
                    onClick = onTogglePlay,
                    enabled = enabled,
                ) { Text(if (isPlaying) "⏸" else "▶") }
                IconButton(
                    onClick = onForward,
                    enabled = enabled,
                ) { Text("⏩") }
                IconButton(
                    onClick = onNext,
                    enabled = enabled,
                ) { Text("⏭") }
            }
        }
    }
}

/**
 * Loads the member's pledges once, on first composition; the Unit key keeps recompositions from
 * refetching.
 */
@Composable
fun MemberPledgesScreen(
    container: AppContainer,
    modifier: Modifier = Modifier,
) {
    var pledges by remember { mutableStateOf(emptyList<PledgeDto>()) }
    var error by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) {
        runCatching { container.api.service.memberPledges().unwrapApi<PledgesData>() }
            .onSuccess { pledges = it.pledges }
            .onFailure { error = it.parseApiError() }
    }
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // All pledges sit in one lazy item, so they are composed together rather than one by one
        // as they scroll in.
        item {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                pledges.forEach { pledge ->
                    Card {
                        Column(modifier = Modifier.padding(12.dp)) {
                            // A missing pledged amount shows as 0.0. trim drops the trailing space
                            // left when the committee name or date is absent.
                            Text("Amount: ${pledge.amountPledged ?: 0.0} ${pledge.committeeName ?: ""}".trim())
                            Text("Remaining: ${pledge.amountRemaining} ${pledge.date ?: ""}".trim(), color = DcmMuted)
                        }
                    }
                }
            }
        }
        // A load error appears after the cards; if loading fails, no cards appear and only the
        // message shows.
        error?.let { item { Text(it, color = MaterialTheme.colorScheme.error) } }
    }
}
