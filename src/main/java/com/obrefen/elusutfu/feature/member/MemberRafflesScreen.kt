/*
 * Loads the member's active raffles, won history and a csrf token once, then shows them in one
 * scrolling list. Load failures and messages passed back from each raffle row share one status
 * string, shown as the list's last item. Each row gets the token and the remembered coroutine
 * scope, so it can launch its own work and report results through the callback.
 */
package com.obrefen.elusutfu.feature.member

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.RaffleHistoryDto
import com.obrefen.elusutfu.core.network.RaffleItemDto
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi

@Composable
fun MemberRafflesScreen(container: AppContainer, modifier: Modifier = Modifier) {
    var raffles by remember { mutableStateOf<List<RaffleItemDto>>(emptyList()) }
    var history by remember { mutableStateOf<List<RaffleHistoryDto>>(emptyList()) }
    // Starts empty, so rows composed before the load finishes receive an empty token.
    var csrf by remember { mutableStateOf("") }
    var status by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // The Unit key runs the load once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        try {
            val data = unwrapApi(container.api.service.memberRaffles())
            raffles = data.active
            // A null history or token becomes an empty value, so the list and rows never see null.
            history = data.history ?: emptyList()
            csrf = data.csrf ?: ""
        } catch (error: Throwable) {
            status = parseApiError(error)
        }
    }

    LazyColumn(
        modifier = modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { MemberPageHeader("Raffles") }
        // Raffle ids must be unique, because LazyColumn rejects duplicate keys.
        items(raffles, key = { it.id }) { raffle ->
            RaffleItem(raffle, scope, container, csrf) { status = it }
        }
        if (history.isNotEmpty()) {
            item { SectionTitle("Won history") }
            // Ticket ids share the key space with raffle ids above, hence the prefix.
            items(history, key = { "ticket-${it.ticketId}" }) { item ->
                RaffleHistoryItem(item)
            }
        }
        // Because it is added last, the status shows below the history section.
        status?.let { item { StatusMessage(it) } }
    }
}
