/*
 * An admin screen that shows one of three finance lists (tithes, offerings or expenses) and adds
 * new entries. The selected section index decides which endpoint reload() calls and which list the
 * LazyColumn renders. Offerings and expenses share the same `lines` state. submit() builds an
 * AddFinanceRequest from the three text fields. When the device is offline it queues the request;
 * otherwise it posts the request and then calls reload(). Both paths report their result through
 * `message`.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AddFinanceRequest
import com.obrefen.elusutfu.core.network.FinanceLineDto
import com.obrefen.elusutfu.core.network.TitheDto
import com.obrefen.elusutfu.core.network.unwrapApi
import com.obrefen.elusutfu.ui.theme.DcmGray800
import java.time.LocalDate
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Composable
fun AdminFinancesScreen(container: AppContainer, modifier: Modifier = Modifier) {
    var section by remember { mutableIntStateOf(0) } // 0 tithes,1 offerings,2 expenses
    var tithes by remember { mutableStateOf(emptyList<TitheDto>()) }
    var lines by remember { mutableStateOf(emptyList<FinanceLineDto>()) }
    var personId by remember { mutableStateOf("") }
    var amount by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    var message by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // The reload in flight; the next one cancels it, so a late reply never overwrites the list
    // of the section shown now.
    var reloadJob by remember { mutableStateOf<Job?>(null) }

    // The `section` value is read when the coroutine runs, not when reload() is called. Section 0
    // fills `tithes`, and every other value fills the shared `lines`. Failures end up as the text
    // in `message`.
    fun reload() {
        reloadJob?.cancel()
        scope.launch {
            try {
                when (section) {
                    0 -> tithes = unwrapApi(container.api.service.adminFinances("tithes")).tithes
                    1 -> lines = unwrapApi(container.api.service.adminFinancesOfferings()).offerings
                    else -> lines = unwrapApi(container.api.service.adminFinancesExpenses()).expenses
                }
            } catch (e: Throwable) {
                // A cancellation is expected whenever a newer reload replaces this one. Rethrowing
                // it lets the coroutine end quietly instead of showing a cancellation text as an
                // error message.
                if (e is CancellationException) throw e
                message = e.message
            }
        }.also { reloadJob = it }
    }

    // This effect runs on first composition and again on each section change, so the view buttons
    // only need to set `section`.
    LaunchedEffect(section) { reload() }

    fun submit(type: String) {
        scope.launch {
            val payload = AddFinanceRequest(
                type = type,
                personId = personId.trim().takeIf { it.isNotBlank() },
                amount = amount.toDoubleOrNull() ?: 0.0,
                date = LocalDate.now().toString(),
                description = description.trim().takeIf { it.isNotBlank() },
            )
            // The offline path skips reload(), because the server has not seen the entry yet.
            if (!container.syncRepository.isOnline()) {
                container.syncRepository.queueFinanceWrite(payload)
                message = "Saved offline — will sync when online"
                return@launch
            }
            try {
                unwrapApi(container.api.service.adminAddFinance(payload))
                message = "Saved"
                // This refreshes whichever section is currently shown, which may not match the
                // type just added.
                reload()
            } catch (e: Throwable) {
                message = e.message
            }
        }
    }

    LazyColumn(
        modifier = modifier.fillMaxSize().background(
            Brush.verticalGradient(listOf(Color(0xFF1A4A9E), Color(0xFF1A1A1A)))
        ).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // All add buttons share the same three fields. "Add tithe" is the only action whose field
        // label mentions the member id.
        item {
            DashboardSectionCard("Add entry") {
                AdminSaveButton("Add tithe", Modifier.fillMaxWidth(), { submit("tithe") })
                AdminFormTextField(personId, { personId = it }, "Member id (tithe)")
                AdminFormTextField(amount, { amount = it }, "Amount")
                AdminFormTextField(description, { description = it }, "Description")
                AdminSaveButton("Add offering", Modifier.fillMaxWidth(), { submit("offering") })
                AdminSaveButton("Add expense", Modifier.fillMaxWidth(), { submit("expense") })
                TextButton(onClick = { section = 0 }) { Text("View tithes") }
                TextButton(onClick = { section = 1 }) { Text("View offerings") }
                TextButton(onClick = { section = 2 }) { Text("View expenses") }
            }
        }
        // Offerings and expenses render the same `lines` list. After switching between them, the
        // previous section's rows stay on screen until the new reply arrives.
        when (section) {
            // Compose requires each key to be unique among the items in a list, so the ids
            // returned by the server must not repeat.
            0 -> items(tithes, key = { it.id }) { item ->
                FinanceCard("Tithes", "${item.id} · ${item.amount} · ${item.date}")
            }
            else -> items(lines, key = { it.id }) { item ->
                FinanceCard("Entry", "${item.id} · ${item.amount} · ${item.date}")
            }
        }
        // The message is placed after the list and stays there until another load or save replaces
        // it.
        message?.let { item { Text(it) } }
        item { Spacer(Modifier.height(24.dp)) }
    }
}

/**
 * The subtitle is shown as a single small grey line inside a titled dashboard card.
 */
@Composable
private fun FinanceCard(title: String, subtitle: String) {
    DashboardSectionCard(title) {
        Text(subtitle, color = DcmGray800, style = MaterialTheme.typography.bodySmall)
    }
}
