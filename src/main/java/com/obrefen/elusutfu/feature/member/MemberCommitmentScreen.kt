package com.obrefen.elusutfu.feature.member

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.CommitmentData
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi

// Loads the member's commitment once and lists it, followed by any load error.
@Composable
fun MemberCommitmentScreen(container: AppContainer, modifier: Modifier = Modifier) {
    var data by remember { mutableStateOf<CommitmentData?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Keyed on Unit, so the request runs once per entry into composition, not on recomposition;
    // leaving and returning to the screen fetches again.
    LaunchedEffect(Unit) {
        try {
            data = container.api.service.memberCommitment().unwrapApi()
        } catch (e: Throwable) {
            error = parseApiError(e)
        }
    }
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The header, details and terms rows are emitted even while data is still null, so each
        // must render a loading or empty state.
        item { CommitmentHeader(data) }
        item { CommitmentDetails(data) }
        item { CommitmentTerms(data) }
        // The error row is added only after a failed load, and it always sits below the three
        // commitment rows.
        error?.let { item { CommitmentError(it) } }
    }
}

// Label, emphasized value and subtext inside a portal card.
@Composable
private fun SummaryTile(label: String, value: String, subtext: String, modifier: Modifier = Modifier) {
    PortalCard(modifier = modifier) {
        Text(label, color = portalSubtle, style = MaterialTheme.typography.labelSmall)
        Text(
            value,
            color = portalHeadGold,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.padding(vertical = 4.dp),
        )
        Text(subtext, color = portalSubtle, style = MaterialTheme.typography.labelSmall)
    }
}
