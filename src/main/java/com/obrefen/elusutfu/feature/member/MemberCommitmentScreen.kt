/*
 * Fetches the member's commitment record from the API once and shows it as one scrolling list.
 * MemberCommitmentScreen keeps the loaded data and an error message in remembered state, and the
 * load fills exactly one of them. Each section receives the nullable data and shows nothing, or
 * only its title, until the data arrives. Amounts are printed as SZL with two decimals, and
 * missing dates, names and years fall back to "none", empty text or a blank.
 */
package com.obrefen.elusutfu.feature.member

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.graphics.Color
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
    // The Unit key never changes, so the request runs once when the screen enters composition
    // rather than on every recomposition, and it is cancelled if the screen leaves.
    LaunchedEffect(Unit) {
        try {
            data = container.api.service.memberCommitment().unwrapApi()
        } catch (e: Throwable) {
            // Any failure, including a failed unwrap, becomes a message here; data stays null, so
            // the sections below stay empty.
            error = parseApiError(e)
        }
    }
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // These three items are always present. Before loading, the header shows only its title
        // and the other two sections show nothing.
        item { CommitmentHeader(data) }
        item { CommitmentDetails(data) }
        item { CommitmentTerms(data) }
        // The error row is added only when a message exists.
        error?.let { item { CommitmentError(it) } }
    }
}

// Label, emphasized value and subtext inside a portal card.
@Composable
private fun SummaryTile(label: String, value: String, subtext: String, modifier: Modifier = Modifier) {
    PortalCard(modifier = modifier) {
        Text(label, color = PortalSubtle, style = MaterialTheme.typography.labelSmall)
        Text(
            value,
            color = portalHeadGold,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.padding(vertical = 4.dp),
        )
        Text(subtext, color = PortalSubtle, style = MaterialTheme.typography.labelSmall)
    }
}

// Title and the two totals; the tiles wait for the data.
@Composable
fun CommitmentHeader(data: CommitmentData?) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        MemberPageHeader("My Commitment")
        // return@Column leaves only the Column's content, so the page title still shows while the
        // tiles are skipped.
        if (data == null) return@Column
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Both tiles take weight 1f, so they split the row evenly. format uses the default
            // locale, so 1234.5 shows as "SZL 1234.50" in an English locale.
            SummaryTile(
                "Total tithes",
                "SZL %.2f".format(data.totalTitheAmount),
                "Last: ${data.lastTithe?.date ?: "none"}",
                Modifier.weight(1f),
            )
            SummaryTile(
                "Outstanding pledges",
                "SZL %.2f".format(data.totalOutstandingPledges),
                "${data.pledges.size} pledges",
                Modifier.weight(1f),
            )
        }
    }
}

// Tithes by period, recent tithes and pledges.
@Composable
fun CommitmentDetails(data: CommitmentData?) {
    // Returns before building the Column, so nothing is shown while the data is still loading.
    data ?: return
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        SectionTitle("Tithe history")
        if (data.titheHistory.isEmpty()) Text("No tithes recorded.", color = PortalSubtle)
        data.titheHistory.forEach { Text("${it.period.orEmpty()}: SZL %.2f".format(it.amount), color = Color.White) }
        SectionTitle("Recent tithes")
        // Unlike tithe history and pledges, this list has no empty-state text, so an empty list
        // leaves only the title.
        data.recentTithes.forEach { Text("${it.date.orEmpty()}: SZL %.2f".format(it.amount), color = Color.White) }
        SectionTitle("Pledges")
        if (data.pledges.isEmpty()) Text("No pledges.", color = PortalSubtle)
        data.pledges.forEach {
            // A missing pledged amount prints as 0.00; for example, 50 remaining with no pledged
            // value gives "SZL 50.00 of 0.00 remaining".
            Text("${it.committeeName.orEmpty()}: SZL %.2f of %.2f remaining".format(it.amountRemaining, it.amountPledged ?: 0.0), color = Color.White)
        }
    }
}

// The committee posts the member holds, with their term years.
@Composable
fun CommitmentTerms(data: CommitmentData?) {
    data ?: return
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        SectionTitle("Committee positions")
        if (data.committeePositions.isEmpty()) Text("No committee positions.", color = PortalSubtle)
        data.committeePositions.forEach {
            // Missing years print as nothing, so a start of 2022 with no end gives "(2022–)".
            Text(
                "${it.designation.orEmpty()}, ${it.committeeName.orEmpty()} (${it.startYear ?: ""}–${it.endYear ?: ""})",
                color = Color.White,
            )
        }
    }
}

/**
 * Delegates straight to ErrorMessage so that the list has a single error row.
 */
@Composable
fun CommitmentError(message: String) {
    ErrorMessage(message)
}
