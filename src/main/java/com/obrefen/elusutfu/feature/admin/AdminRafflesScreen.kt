/*
 * Shows the admin list of raffles fetched from the API, with a create form that can be shown or
 * hidden and per-raffle action buttons chosen by each raffle's status. The screen keeps its state
 * in remembered holders: reload writes the list or a fetch error, and raffleAction sends one
 * action and writes its result or error into a shared message. Both a successful action and the
 * create form's onSaved callback bump one integer key, whose change relaunches the fetch. The
 * buttons only emit action strings; the network call for them happens in raffleAction.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminRaffleActionRequest
import com.obrefen.elusutfu.core.network.AdminRaffleDto
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi
import com.obrefen.elusutfu.ui.theme.DcmGold
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun AdminRafflesScreen(container: AppContainer, modifier: Modifier = Modifier) {
    // The list starts empty, so "No raffles found." shows until the first fetch returns, and it
    // still shows beside the error if that first fetch fails.
    val raffles = remember { mutableStateOf<List<AdminRaffleDto>>(emptyList()) }
    val showCreate = remember { mutableStateOf(false) }
    // One message serves every raffle card; each action's result or error replaces the previous
    // text, and nothing here clears it.
    val message = remember { mutableStateOf<String?>(null) }
    // Holds only list-fetch errors; a successful reload sets it back to null.
    val error = remember { mutableStateOf<String?>(null) }
    val reloadKey = remember { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()

    // The key only changes when a create or an action succeeds, so each success relaunches this
    // effect and refetches the list; failures leave the key alone and the list as it was.
    // The fetch runs in the effect's scope, so a newer key cancels an older fetch still in flight.
    LaunchedEffect(reloadKey.intValue) { reload(this, container, raffles, error) }

    AdminPageLayout("Raffles", modifier) {
        // Tapping again hides the form, and its remembered field values leave composition with it,
        // so reopening starts from the defaults.
        item { AddRaffleButton(onCreate = { showCreate.value = !showCreate.value }) }
        adminError(error.value)
        message.value?.let { adminMessageCard(it) }
        if (showCreate.value) item {
            // Hiding the form before bumping the key means the next open starts with fresh fields
            // while the list refetches.
            AdminRaffleCreateForm(container) {
                showCreate.value = false
                reloadKey.intValue = reloadKey.intValue + 1
            }
        }
        if (raffles.value.isEmpty()) adminMessageCard("No raffles found.")
        else raffles.value.forEach { raffle ->
            item {
                DashboardSectionCard(raffle.title) {
                    // Each lambda captures this card's raffle.id, so an action always targets the
                    // raffle whose card was tapped.
                    RaffleActionButtons(raffle) { action ->
                        raffleAction(scope, container, message, reloadKey, raffle.id, action)
                    }
                }
            }
        }
    }
}

/**
 * runCatching also catches CancellationException; the first onFailure rethrows it, so a fetch
 * cancelled by a newer key or by leaving the screen ends without writing an error. The second
 * onFailure only sees real failures, and the old list stays in place.
 */
private fun reload(
    scope: CoroutineScope,
    container: AppContainer,
    raffles: MutableState<List<AdminRaffleDto>>,
    error: MutableState<String?>,
) {
    scope.launch {
        runCatching {
            val data = unwrapApi(container.api.service.adminRaffles())
            raffles.value = data.raffles
            error.value = null
        }
            .onFailure { if (it is CancellationException) throw it }
            .onFailure { error.value = it.parseApiError() }
    }
}

/**
 * The response is read as a map: a String under "message" is shown as is, and a missing or
 * non-String value shows "Action completed".
 */
private fun raffleAction(
    scope: CoroutineScope,
    container: AppContainer,
    message: MutableState<String?>,
    reloadKey: MutableIntState,
    raffleId: Int,
    action: String,
) {
    scope.launch {
        runCatching {
            val result = unwrapApi(container.api.service.adminRaffleAction(AdminRaffleActionRequest(raffleId, action)))
            message.value = result["message"] as? String ?: "Action completed"
            // The key is bumped only after a successful call, so a failed action shows its error
            // without refetching the list.
            reloadKey.intValue = reloadKey.intValue + 1
        }
            .onFailure { message.value = it.parseApiError() }
    }
}

@Composable
internal fun AddRaffleButton(onCreate: () -> Unit) {
    Button(
        onClick = onCreate,
        modifier = Modifier.fillMaxWidth(),
        colors = ButtonDefaults.buttonColors(containerColor = DcmGold, contentColor = Color.Black),
    ) { Text("Add Raffle") }
}

@Composable
internal fun AdminRaffleCreateForm(container: AppContainer, onSaved: () -> Unit) {
    val title = remember { mutableStateOf("") }
    val description = remember { mutableStateOf("") }
    val prizeDetails = remember { mutableStateOf("") }
    val ticketPrice = remember { mutableStateOf("") }
    val totalTickets = remember { mutableStateOf("") }
    // Only this numeric field has a default; the price and ticket count start blank, and every
    // field is held as raw text.
    val maxPerMember = remember { mutableStateOf("5") }
    // The default is the current local time at minute precision in "yyyy-MM-dd HH:mm" form, and
    // salesEnd is the same time seven days later; both are computed once, when the form enters
    // composition.
    val salesStart = remember {
        mutableStateOf(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")))
    }
    val salesEnd = remember {
        mutableStateOf(LocalDateTime.now().plusDays(7).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")))
    }
    val formMessage = remember { mutableStateOf<String?>(null) }
    val creating = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    DashboardSectionCard("New Raffle") {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            AdminFormTextField(title.value, { title.value = it }, "Title")
            AdminFormTextField(description.value, { description.value = it }, "Description")
            AdminFormTextField(prizeDetails.value, { prizeDetails.value = it }, "Prize Details")
            AdminFormTextField(ticketPrice.value, { ticketPrice.value = it }, "Ticket Price (SZL)")
            AdminFormTextField(totalTickets.value, { totalTickets.value = it }, "Total Tickets")
            AdminFormTextField(maxPerMember.value, { maxPerMember.value = it }, "Max Tickets Per Member")
            AdminFormTextField(salesStart.value, { salesStart.value = it }, "Sales Start (YYYY-MM-DD HH:MM)")
            AdminFormTextField(salesEnd.value, { salesEnd.value = it }, "Sales End (YYYY-MM-DD HH:MM)")
            AdminSaveButton("Create Raffle") {
                // A tap while a create is in flight is ignored, so one raffle is sent once.
                if (creating.value) return@AdminSaveButton
                // The flag is set before launching, so a second tap in the same frame already sees
                // it as true.
                creating.value = true
                scope.launch {
                    submitAdminRaffleCreate(
                        container, onSaved, title, description, prizeDetails, ticketPrice,
                        totalTickets, maxPerMember, salesStart, salesEnd, formMessage,
                    )
                    // Cleared after the submit call returns, so the button accepts taps again.
                    creating.value = false
                }
            }
            AdminFormMessage(formMessage.value)
        }
    }
}

/**
 * Chooses buttons from status; for example, an on_sale raffle that is not paused shows Pause
 * Sales, Close Sales, Mark Draw Ready and Cancel Raffle.
 */
@Composable
private fun RaffleActionButtons(raffle: AdminRaffleDto, onAction: (String) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        if (raffle.status == "on_sale") {
            OutlinedButton(
                onClick = { onAction(if (raffle.isSalesPaused) "resume_sales" else "pause_sales") },
                modifier = Modifier.fillMaxWidth(),
            ) { Text(if (raffle.isSalesPaused) "Resume Sales" else "Pause Sales", color = DcmGold) }
            OutlinedButton({ onAction("close_sales") }, Modifier.fillMaxWidth()) { Text("Close Sales") }
        }
        if (raffle.status in listOf("sold_out_pending_draw", "on_sale")) {
            OutlinedButton({ onAction("mark_draw_ready") }, Modifier.fillMaxWidth()) { Text("Mark Draw Ready") }
        }
        if (raffle.status == "draw_ready") {
            Button({ onAction("execute_draw") }, Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = DcmGold, contentColor = Color.Black),
            ) { Text("Execute Draw") }
        }
        // Cancel appears for every status except these three, so a draw_ready raffle shows both
        // Execute Draw and Cancel Raffle.
        if (raffle.status !in listOf("cancelled", "drawn", "awarded")) {
            OutlinedButton({ onAction("cancel_raffle") }, Modifier.fillMaxWidth(),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = Color(0xFFEF4444)),
            ) { Text("Cancel Raffle") }
        }
    }
}
