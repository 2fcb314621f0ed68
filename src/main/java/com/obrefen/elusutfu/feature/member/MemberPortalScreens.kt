/*
 * Draws member portal pages that each fetch their data once when they enter composition, through a
 * LaunchedEffect keyed on Unit, keep it in remembered state and show either the content or the
 * parsed API error. The profile editor and the mobile money screen keep their form fields as
 * MutableState objects and hand them to the suspend helpers saveMemberProfile, requestMomoPayment
 * and pollMomoStatus, which read the inputs and write results back into the same objects. Both
 * forms seed their CSRF token from the token store, and the profile load replaces it with a fresh
 * one. Raffle items reserve tickets in a scope their caller supplies and report the outcome
 * through a callback.
 */
package com.obrefen.elusutfu.feature.member

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.MemberProfileData
import com.obrefen.elusutfu.core.network.ProgramItemDto
import com.obrefen.elusutfu.core.network.RaffleHistoryDto
import com.obrefen.elusutfu.core.network.RaffleItemDto
import com.obrefen.elusutfu.core.network.ReserveRaffleRequest
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi
import com.obrefen.elusutfu.feature.auth.loginFieldColors
import com.obrefen.elusutfu.ui.theme.DcmGold
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The profile editor the avatar menu opens; back returns to the portal. */
@Composable
fun MemberProfileScreen(container: AppContainer, onNavigateToFullProfile: () -> Unit) {
    // Held as MutableState objects rather than delegated properties so the same holders can be
    // passed to saveMemberProfile.
    val title = remember { mutableStateOf("") }
    val names = remember { mutableStateOf("") }
    val surname = remember { mutableStateOf("") }
    val cell = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    // Seeded from the stored token so a save has a token even when the profile load has not
    // finished or has failed.
    val csrf = remember { mutableStateOf(container.tokenStore.profileCsrf.orEmpty()) }
    val message = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()

    // Keyed on Unit, the load runs once each time the screen enters composition; leaving and
    // returning reloads and overwrites unsaved edits.
    LaunchedEffect(Unit) {
        // Network errors and failures raised by unwrapApi both end in onFailure and become the
        // status message.
        runCatching { container.api.service.memberProfileGet().unwrapApi() }
            .onSuccess { profile ->
                title.value = profile.title.orEmpty()
                names.value = profile.names.orEmpty()
                surname.value = profile.surname.orEmpty()
                cell.value = profile.cell.orEmpty()
                email.value = profile.email.orEmpty()
                // The profile load hands out a fresh token for the next save.
                profile.csrf?.profile?.let {
                    // Kept both in this screen and in the token store, so a later visit starts
                    // from this token; when the response carries none, the seeded token stays.
                    csrf.value = it
                    container.tokenStore.saveCsrf(profileCsrf = it)
                }
            }
            .onFailure { message.value = it.parseApiError() }
    }

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onNavigateToFullProfile) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = DcmGold)
            }
            MemberPageHeader("Edit Profile")
        }
        listOf("Title" to title, "Names" to names, "Surname" to surname, "Cell" to cell, "Email" to email).forEach { (label, state) ->
            OutlinedTextField(
                value = state.value,
                onValueChange = { state.value = it },
                label = { Text(label) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
                colors = loginFieldColors(),
            )
        }
        // The save runs in the screen's coroutine scope, so leaving the screen cancels a save
        // still in progress.
        Button(
            onClick = { scope.launch { saveMemberProfile(container, title, names, surname, cell, email, csrf, message) } },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = DcmGold, contentColor = Color.Black),
        ) { Text("Save") }
        if (message.value.isNotBlank()) StatusMessage(message.value)
    }
}

/** The member's record as the church holds it. */
@Composable
fun MemberProfileViewScreen(container: AppContainer) {
    // Null until the load succeeds; on failure it stays null, so only the header and the error
    // show.
    var profile by remember { mutableStateOf<MemberProfileData?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) {
        runCatching { container.api.service.memberProfileGet().unwrapApi() }
            .onSuccess { profile = it }
            .onFailure { error = it.parseApiError() }
    }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        MemberPageHeader("My Profile")
        profile?.let { p ->
            PortalCard(Modifier.fillMaxWidth()) {
                // Null parts are dropped before joining: title null, names "Ann", surname "Dube"
                // gives "Ann Dube". A null username leaves the subtitle blank, which draws no
                // second line.
                PortalCardHead(listOfNotNull(p.title, p.names, p.surname).joinToString(" "), p.username.orEmpty())
                // Every label is shown even when its value is null; the value then reads as empty
                // after the colon.
                listOf(
                    "Email" to p.email, "Cell" to p.cell, "Gender" to p.gender, "Home address" to p.resAddress,
                    "Work address" to p.workAddress, "Role in church" to p.role, "Saved" to p.saved,
                    "Baptized" to p.baptized, "Joined" to p.joinDate,
                ).forEach { (label, value) ->
                    Text("$label: ${value.orEmpty()}", color = Color.White, modifier = Modifier.padding(top = 6.dp))
                }
            }
        }
        error?.let { ErrorMessage(it) }
    }
}

@Composable
fun MemberProgramScreen(container: AppContainer) {
    // Empty until loaded, so before the response only the header item is drawn.
    var programs by remember { mutableStateOf<List<ProgramItemDto>>(emptyList()) }
    var error by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) {
        runCatching { container.api.service.memberProgram().unwrapApi() }
            .onSuccess { programs = it.programs }
            .onFailure { error = it.parseApiError() }
    }
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { MemberPageHeader("Programme") }
        // resolvedId is the item key; LazyColumn throws if two programmes share one, so it must be
        // unique within the list.
        items(programs, key = { it.resolvedId }) { program ->
            PortalCard(Modifier.fillMaxWidth()) {
                PortalCardHead(program.activity.orEmpty(), program.programDate.orEmpty())
                Text("Prayer leader: ${program.prayerLeader.orEmpty()}", color = Color.White)
                Text("MC: ${program.mc.orEmpty()}", color = Color.White)
                Text("Standby: ${program.standby.orEmpty()}", color = PortalSubtle)
            }
        }
        // The error, if any, is drawn as the last item, after whatever programmes loaded.
        error?.let { item { ErrorMessage(it) } }
    }
}

/** Tithe and offering by mobile money: a payment request, then status checks by its reference. */
@Composable
fun MemberMomoScreen(container: AppContainer, modifier: Modifier = Modifier) {
    val titheAmount = remember { mutableStateOf("") }
    val includeOffering = remember { mutableStateOf(false) }
    val offeringAmount = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    // Seeded from the stored token; the holder itself goes to both payment helpers.
    val csrf = remember { mutableStateOf(container.tokenStore.momoCsrf.orEmpty()) }
    val referenceId = remember { mutableStateOf("") }
    val status = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    // Recomputed on every recomposition. Text that does not parse counts as 0, and the offering
    // counts only while the box is ticked: tithe "100" with offering "50.5" ticked gives 150.5,
    // unticked gives 100, and tithe "abc" alone gives 0.
    val total = (titheAmount.value.toDoubleOrNull() ?: 0.0) +
        (if (includeOffering.value) offeringAmount.value.toDoubleOrNull() ?: 0.0 else 0.0)

    Column(
        modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        MemberPageHeader("Tithe & Offering")
        OutlinedTextField(
            value = titheAmount.value,
            onValueChange = { titheAmount.value = it },
            label = { Text("Tithe amount") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            colors = loginFieldColors(),
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(
                checked = includeOffering.value,
                onCheckedChange = { includeOffering.value = it },
                colors = CheckboxDefaults.colors(checkedColor = DcmGold, checkmarkColor = Color.Black),
            )
            Text("Add an offering", color = Color.White)
        }
        // Unticking hides the field but keeps its text, which returns when the box is ticked
        // again.
        if (includeOffering.value) {
            OutlinedTextField(
                value = offeringAmount.value,
                onValueChange = { offeringAmount.value = it },
                label = { Text("Offering amount") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
                colors = loginFieldColors(),
            )
        }
        OutlinedTextField(
            value = phone.value,
            onValueChange = { phone.value = it },
            label = { Text("MoMo phone number") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            colors = loginFieldColors(),
        )
        // String.format uses the default locale, so 150.5 shows as "150.50" or, in a comma locale,
        // "150,50".
        Text("Total: SZL %.2f".format(total), color = portalHeadGold, style = MaterialTheme.typography.titleMedium)
        Button(
            onClick = {
                scope.launch {
                    // The total passes as computed at this composition, alongside the raw fields
                    // it came from.
                    requestMomoPayment(container, total, titheAmount, includeOffering, offeringAmount, phone, csrf, referenceId, status)
                }
            },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = DcmGold, contentColor = Color.Black),
        ) { Text("Pay with MoMo") }
        // The reference and the status button appear only once referenceId is non-blank, and only
        // requestMomoPayment receives that holder here.
        if (referenceId.value.isNotBlank()) {
            Text("Reference: ${referenceId.value}", color = PortalSubtle)
            // Each tap runs one check with the reference current at tap time; there is no
            // automatic repeat.
            Button(
                onClick = { scope.launch { pollMomoStatus(container, referenceId.value, csrf, status) } },
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Check status") }
        }
        if (status.value.isNotBlank()) StatusMessage(status.value)
    }
}

/** One active raffle with a ticket count and a reserve button; the outcome goes to [onStatus]. */
@Composable
fun RaffleItem(raffle: RaffleItemDto, scope: CoroutineScope, container: AppContainer, csrf: String, onStatus: (String) -> Unit) {
    // Remembered per item and starting at "1"; it holds raw text, parsed only when Reserve is
    // tapped.
    var quantity by remember { mutableStateOf("1") }
    PortalCard(Modifier.fillMaxWidth()) {
        PortalCardHead(raffle.title, raffle.description.orEmpty())
        raffle.prizeDetails?.let { Text("Prize: $it", color = Color.White, modifier = Modifier.padding(top = 6.dp)) }
        // The format needs ticketPrice as a floating-point number and both counts as integers;
        // 10.0, 5 and 2 give "Ticket SZL 10.00 · 5 left · up to 2 each".
        Text(
            "Ticket SZL %.2f · %d left · up to %d each".format(raffle.ticketPrice, raffle.remainingCount, raffle.maxTicketsPerMember),
            color = PortalSubtle,
            style = MaterialTheme.typography.bodySmall,
        )
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // weight(1f) lets the field take all the row's width that the Reserve button leaves.
            OutlinedTextField(
                value = quantity,
                onValueChange = { quantity = it },
                label = { Text("Tickets") },
                singleLine = true,
                modifier = Modifier.weight(1f),
                colors = loginFieldColors(),
            )
            Button(
                onClick = {
                    scope.launch {
                        // The idempotency key is new per tap, so each tap is a separate reservation.
                        runCatching {
                            // Text that is not a whole number sends a quantity of 0. On success
                            // the response's "message" entry is shown, or a default text when it
                            // has none; the csrf sent is the value this item was composed with.
                            unwrapApi(
                                container.api.service.memberReserveRaffle(
                                    ReserveRaffleRequest(raffle.id, quantity.toIntOrNull() ?: 0, UUID.randomUUID().toString(), csrf),
                                ),
                            )
                        }
                            .onSuccess { onStatus(it["message"]?.toString() ?: "Tickets reserved.") }
                            .onFailure { onStatus(it.parseApiError()) }
                    }
                },
                colors = ButtonDefaults.buttonColors(containerColor = DcmGold, contentColor = Color.Black),
            ) { Text("Reserve") }
        }
    }
}

@Composable
fun RaffleHistoryItem(item: RaffleHistoryDto) {
    PortalCard(Modifier.fillMaxWidth()) {
        // A null title, number or status each shows as empty, leaving "Ticket  · " when both
        // number and status are missing.
        PortalCardHead(item.raffleTitle.orEmpty(), "Ticket ${item.ticketNumber.orEmpty()} · ${item.ticketStatus.orEmpty()}")
    }
}
