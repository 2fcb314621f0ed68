/*
 * Shows the current sync state as a full-width strip: each SyncStatus maps to a fixed label and
 * text color, drawn on the theme's surface color.
 */
package com.obrefen.elusutfu.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.obrefen.elusutfu.core.data.local.SyncStatus
import com.obrefen.elusutfu.ui.theme.DcmError
import com.obrefen.elusutfu.ui.theme.DcmGold
import com.obrefen.elusutfu.ui.theme.DcmMuted

@Composable
fun SyncStatusBanner(status: SyncStatus, modifier: Modifier = Modifier) {
    // This when has no else branch, so a new SyncStatus value would not compile here until it is
    // given a label and color.
    val (label, color) = when (status) {
        SyncStatus.ONLINE -> "Online" to DcmGold
        SyncStatus.OFFLINE -> "Offline (cached)" to DcmMuted
        SyncStatus.SYNC_PENDING -> "Syncing…" to DcmGold
        SyncStatus.SYNC_FAILED -> "Sync failed — pull to retry" to DcmError
    }
    // Only the text carries the status color; the background stays the theme surface for every
    // state.
    Surface(modifier = modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.surface) {
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = color,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}
