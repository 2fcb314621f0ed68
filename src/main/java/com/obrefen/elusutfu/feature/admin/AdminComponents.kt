/*
 * submitAdminAction posts every admin write and bumps the private adminWrites counter.
 * rememberAdminFormOptions keys its load on that counter, so a successful write anywhere refetches
 * the options on each screen that shows them. AdminPageLayout gives a page a LazyColumn, and each
 * LazyListScope helper adds one item to it, mostly a DashboardSectionCard. The dropdowns show a
 * read-only field under a clickable overlay. The member and committee dropdowns map between the
 * ids a form stores and the names the menu lists.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminActionResponse
import com.obrefen.elusutfu.core.network.AdminFormCommitteeOption
import com.obrefen.elusutfu.core.network.AdminFormMemberOption
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi
import com.obrefen.elusutfu.ui.theme.DcmGold
import java.util.Locale

// Pieces every admin screen is built from: the page, its cards and the form fields.

/** Counts the admin writes that succeeded; the form options load again after each. */
private val adminWrites = mutableIntStateOf(0)

/** Posts one write to actions.php: the action name joined with its fields. */
suspend fun submitAdminAction(container: AppContainer, action: String, payload: Map<String, Any?>): AdminActionResponse =
    unwrapApi(container.api.service.adminAction(mapOf("action" to action) + payload)).also { adminWrites.intValue++ }

/** Amounts are in Swazi lilangeni. */
fun formatSzl(amount: Double): String = "SZL " + String.format(Locale.US, "%,.2f", amount)

/**
 * Loads the form options (members, committees, terms, pending users, months) once per screen, and
 * again after each admin write that succeeds (an approved user or a deceased member leaves them).
 */
@Composable
fun rememberAdminFormOptions(container: AppContainer): AdminFormOptionsState {
    // The state survives recomposition. Each load replaces it whole, so the previous options stay
    // on screen until the next result arrives.
    var state by remember { mutableStateOf(AdminFormOptionsState()) }
    // Reading intValue here ties the effect to the counter. The effect runs once on first
    // composition and again, refetching, after every successful write.
    LaunchedEffect(adminWrites.intValue) {
        // Failure builds a new state with only the error set, so options from an earlier load are
        // not carried over.
        state = runCatching { unwrapApi(container.api.service.adminFormOptions()) }.fold(
            onSuccess = { AdminFormOptionsState(options = it, isLoading = false) },
            onFailure = { AdminFormOptionsState(error = parseApiError(it), isLoading = false) },
        )
    }
    return state
}

/** A routed admin page: its title, then the cards its builder adds. */
@Composable
fun AdminPageLayout(title: String, modifier: Modifier = Modifier, content: LazyListScope.() -> Unit) {
    // Being lazy, the list composes only the cards on screen. The 12 dp spacing applies between
    // the title and every card.
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { Text(title, style = MaterialTheme.typography.headlineSmall, color = Color.White, fontWeight = FontWeight.Bold) }
        // The builder's items follow the title item, in the order the builder adds them.
        content()
    }
}

/** A titled white card, the block every admin page is made of. */
@Composable
fun DashboardSectionCard(title: String, modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // The card is white with a black content colour, so text inside reads dark whatever the app
    // theme sets.
    Card(
        modifier = modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = Color.White, contentColor = Color.Black),
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold, color = Color.Black)
            content()
        }
    }
}

/**
 * A null error adds no item at all, so pages can pass formOptions.error straight through.
 */
fun LazyListScope.adminError(error: String?) {
    error ?: return
    item { Text(error, color = MaterialTheme.colorScheme.error) }
}

fun LazyListScope.adminMessageCard(message: String) {
    item {
        // Unlike the other helpers, this card uses the default card colours, not the white section
        // card.
        Card(Modifier.fillMaxWidth()) { Text(message, Modifier.padding(12.dp), color = MaterialTheme.colorScheme.primary) }
    }
}

/**
 * A centred spinner becomes its own list item, placed below whatever items came before it.
 */
fun LazyListScope.adminLoading() {
    item { Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() } }
}

fun LazyListScope.adminSectionHeading(text: String) {
    item { Text(text, style = MaterialTheme.typography.titleMedium, color = DcmGold, fontWeight = FontWeight.Bold) }
}

/**
 * Each string becomes its own Text line; an empty list leaves a card with only its title.
 */
fun LazyListScope.adminDataCard(title: String, lines: List<String>) {
    item { DashboardSectionCard(title) { lines.forEach { Text(it, color = Color.DarkGray) } } }
}

/**
 * The form is wrapped in a list item, so its content composes like any other card.
 */
fun LazyListScope.adminWriteFormCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    item { DashboardSectionCard(title, content = content) }
}

/** A record card with its lines and, for a manager, the edit and delete buttons. */
fun LazyListScope.adminManageCard(
    title: String,
    lines: List<String>,
    canManage: Boolean,
    onEdit: (() -> Unit)? = null,
    onDelete: (() -> Unit)? = null,
    extra: (@Composable () -> Unit)? = null,
) {
    // The content object is built on each composition of the item and drawn under the card's
    // title.
    item { DashboardSectionCard(title) { AdminManageCardContent(lines, extra, canManage, onEdit, onDelete).Content() } }
}

/**
 * This is the same card as a plain composable. It goes inside an item that already exists instead
 * of adding a new one.
 */
@Composable
fun AdminInlineEditCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    DashboardSectionCard(title, content = content)
}

@Composable
fun AdminFormTextField(value: String, onValueChange: (String) -> Unit, label: String, modifier: Modifier = Modifier) {
    // The field is full width and uses the dark-on-white colours below.
    OutlinedTextField(value = value, onValueChange = onValueChange, label = { Text(label) }, modifier = modifier.fillMaxWidth(), colors = adminFieldColors())
}

/** The form fields stand on the white cards: dark text and labels, not the dark theme's light ones. */
@Composable
private fun adminFieldColors() = OutlinedTextFieldDefaults.colors(
    focusedTextColor = Color.Black, unfocusedTextColor = Color.Black, disabledTextColor = Color.Black,
    unfocusedLabelColor = Color.DarkGray, disabledLabelColor = Color.DarkGray, disabledBorderColor = Color.Gray,
)

@Composable
fun AdminSaveButton(label: String = "Save", modifier: Modifier = Modifier, onClick: () -> Unit) {
    // A full-width gold button with black text.
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        colors = ButtonDefaults.buttonColors(containerColor = DcmGold, contentColor = Color.Black),
    ) { Text(label) }
}

/** The outcome of the last save; nothing before one. */
@Composable
fun AdminFormMessage(message: String?) {
    // Null or blank shows nothing, so a form clears its message by setting null or "".
    if (!message.isNullOrBlank()) Text(message, color = Color(0xFF1A4A9E))
}

/** A read-only field that opens a menu of [options]. */
@Composable
fun AdminStringDropdown(label: String, options: List<String>, selected: String, onSelected: (String) -> Unit, modifier: Modifier = Modifier) {
    // Each dropdown keeps its own open flag, which starts closed whenever the field enters
    // composition.
    var open by remember { mutableStateOf(false) }
    Box(modifier.fillMaxWidth()) {
        // The field is disabled, so it takes no focus or typing and onValueChange never fires. The
        // disabled colours set above keep its text and label readable.
        OutlinedTextField(value = selected, onValueChange = {}, readOnly = true, enabled = false, label = { Text(label) }, modifier = Modifier.fillMaxWidth(), colors = adminFieldColors())
        // An overlay the field's exact size catches the taps the disabled field ignores and opens
        // the menu.
        Box(Modifier.matchParentSize().clickable { open = true })
        // Dismissing the menu closes it without calling onSelected, so the current selection
        // stays.
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            options.forEach { option ->
                DropdownMenuItem(text = { Text(option) }, onClick = { open = false; onSelected(option) })
            }
        }
    }
}

@Composable
fun AdminMemberDropdown(label: String, options: List<AdminFormMemberOption>, selectedPersonId: String, onSelect: (AdminFormMemberOption) -> Unit) {
    // The field shows the chosen member's name. While options are empty, or no option has that id,
    // the raw id shows instead; an empty id shows an empty field.
    val selected = options.firstOrNull { it.personId == selectedPersonId }?.displayName ?: selectedPersonId
    // The menu lists names, so a pick is mapped back by name. If two members share a display name,
    // the first in the list is the one selected.
    AdminStringDropdown(label, options.map { it.displayName }, selected, { name -> options.firstOrNull { it.displayName == name }?.let(onSelect) })
}

@Composable
fun AdminCommitteeDropdown(label: String, options: List<AdminFormCommitteeOption>, selectedCommitteeId: String, onSelect: (AdminFormCommitteeOption) -> Unit) {
    // This uses the same lookup as the member dropdown, keyed by committeeId: an unknown id shows
    // as itself.
    val selected = options.firstOrNull { it.committeeId == selectedCommitteeId }?.committeeName ?: selectedCommitteeId
    // A pick is mapped back by committee name, and the first match wins when names repeat.
    AdminStringDropdown(label, options.map { it.committeeName }, selected, { name -> options.firstOrNull { it.committeeName == name }?.let(onSelect) })
}

@Composable
fun AdminConfirmDeleteDialog(title: String, message: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // Neither button closes the dialog itself. The caller hides it in onDismiss, which also runs
    // on a tap outside, and in onConfirm if it should go.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(message) },
        confirmButton = { TextButton(onClick = onConfirm) { Text("Delete") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}
