/*
 * Shows a member's announcements: on first composition it forces a full sync, then fetches the
 * announcement list from the API and keeps it in local Compose state. A private row composable
 * turns each announcement's remaining-day count into a status label, and any failure in the sync
 * or the fetch becomes a message shown above the list.
 */
package com.obrefen.elusutfu.feature.member

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AnnouncementDto
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi
import com.obrefen.elusutfu.ui.theme.DcmGold

@Composable
fun MemberAnnouncementsScreen(
    container: AppContainer,
    modifier: Modifier = Modifier,
) {
    // Starts empty, so nothing is listed until the fetch succeeds; both values survive
    // recomposition.
    var announcements by remember { mutableStateOf<List<AnnouncementDto>>(emptyList()) }
    var error by remember { mutableStateOf<String?>(null) }

    // Keyed on Unit, so this runs once each time the screen enters composition. The sync must
    // finish before the fetch, and if it throws, the fetch is skipped and only the error is set.
    LaunchedEffect(Unit) {
        try {
            container.syncRepository.syncAll(force = true)
            val response =
                unwrapApi(container.api.service.memberAnnouncements())
            announcements = response.announcements
        } catch (t: Throwable) {
            // The list keeps its previous value, so a failure on first load leaves it empty
            // beneath the message.
            error = t.parseApiError()
        }
    }

    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The error and every row sit inside this single item, so they are composed together
        // rather than lazily one by one.
        item {
            Column {
                error?.let {
                    Text(text = it, color = MaterialTheme.colorScheme.error)
                }
                announcements.forEach { AnnouncementRow(it) }
            }
        }
    }
}

@Composable
private fun AnnouncementRow(item: AnnouncementDto) {
    val days = item.daysRemaining
    // For example, 0 gives "Today!" and 3 gives "3 days remaining", while null or negative counts
    // fall back to "Scheduled".
    val status =
        when {
            days == 0 -> "Today!"
            days != null && days > 0 -> "$days days remaining"
            else -> "Scheduled"
        }
    Column(
        modifier = Modifier.padding(vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = item.announcement,
            color = Color.White,
            fontWeight = FontWeight.SemiBold,
        )
        item.dueDate?.let {
            Text(
                text = "Starts: $it",
                color = PortalSubtle,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // Blank strings are dropped like nulls, so no empty label line appears.
        item.venue?.takeIf { it.isNotBlank() }?.let {
            Text(
                text = "Venue: $it",
                color = PortalSubtle,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        item.committeeName?.takeIf { it.isNotBlank() }?.let {
            Text(text = it, color = PortalSubtle, style = MaterialTheme.typography.bodySmall)
        }
        Text(text = status, color = DcmGold, style = MaterialTheme.typography.labelMedium)
        // Ends each row with a faint translucent white line.
        HorizontalDivider(
            modifier = Modifier.padding(top = 8.dp),
            color = Color(0x22FFFFFF),
        )
    }
}
