/*
 * Admin portal screens that each load one endpoint from container.api.service inside a
 * LaunchedEffect, unwrap it with unwrapApi, turn the result into Compose state and render it
 * through AdminPageLayout. Any failure becomes an error string via parseApiError and is shown by
 * adminError above the content. The term period, fiscal year and church screens keep a reloadKey
 * counter that their child items bump to run the load again. The report and activity log screens
 * load once per entry into composition. The church item holds editable copies of the record and
 * saves them through AdminChurchSaveAction.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminChurchDto
import com.obrefen.elusutfu.core.network.AdminTermPeriodDto
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.core.network.unwrapApi
import java.time.LocalDate
import kotlinx.coroutines.launch

@Composable
fun AdminTermPeriodsScreen(
    container: AppContainer,
    modifier: Modifier = Modifier,
) {
    var items by remember { mutableStateOf<List<AdminTermPeriodDto>>(emptyList()) }
    var error by remember { mutableStateOf<String?>(null) }
    // Bumping this changes the LaunchedEffect key, which cancels any load still running and starts
    // a new one.
    var reloadKey by remember { mutableIntStateOf(0) }
    LaunchedEffect(reloadKey) {
        // runCatching catches failures from both the call and unwrapApi; on failure items keeps
        // its last value, so a failed reload shows the error above the older rows.
        runCatching { unwrapApi(container.api.service.adminPortalTermPeriods()) }
            .onSuccess {
                items = it.items
                // Clearing here means a message from an earlier failed load disappears once a
                // reload succeeds.
                error = null
            }
            .onFailure { error = it.parseApiError() }
    }

    AdminPageLayout(title = "Manage Term Periods", modifier = modifier) {
        item { AdminTermPeriodsRefreshItem(container = container, onReload = { reloadKey++ }) }
        adminError(error)
        // The list is empty both before the first load returns and after an empty result, so this
        // card shows in both cases.
        if (items.isEmpty()) {
            adminMessageCard("No term periods found.")
        } else {
            items.forEach { term ->
                item { AdminTermPeriodItem(item = term, container = container, onReload = { reloadKey++ }) }
            }
        }
    }
}

@Composable
fun AdminFiscalYearScreen(
    container: AppContainer,
    modifier: Modifier = Modifier,
) {
    var rows by remember { mutableStateOf<List<String>>(emptyList()) }
    var error by remember { mutableStateOf<String?>(null) }
    var reloadKey by remember { mutableIntStateOf(0) }
    LaunchedEffect(reloadKey) {
        runCatching { unwrapApi(container.api.service.adminPortalFiscalYears()) }
            .onSuccess {
                // Each period becomes one display string of its code, a bullet, then start and end
                // year joined by "to"; the DTOs are not kept.
                rows = it.items.map { p ->
                    "${p.periodCode} • ${p.yearStart} to ${p.yearEnd}"
                }
                error = null
            }
            .onFailure { error = it.parseApiError() }
    }

    AdminPageLayout(title = "Fiscal Year", modifier = modifier) {
        item { AdminFiscalYearRefreshItem(container = container, onReload = { reloadKey++ }) }
        adminError(error)
        if (rows.isEmpty()) {
            adminMessageCard("No fiscal years found.")
        } else {
            // Card titles count from 1 by position in the response, not by period code.
            rows.forEachIndexed { index, value ->
                adminDataCard(title = "Period ${index + 1}", lines = listOf(value))
            }
        }
    }
}

@Composable
fun AdminChurchNameScreen(
    container: AppContainer,
    modifier: Modifier = Modifier,
) {
    var church by remember { mutableStateOf<AdminChurchDto?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    var reloadKey by remember { mutableIntStateOf(0) }
    LaunchedEffect(reloadKey) {
        runCatching { unwrapApi(container.api.service.adminPortalChurch()) }
            .onSuccess {
                church = it
                error = null
            }
            .onFailure { error = it.parseApiError() }
    }

    AdminPageLayout(title = "Church Name", modifier = modifier) {
        adminError(error)
        // Copying the delegated var into a local val lets the null check smart-cast it for the
        // lambda below.
        val loaded = church
        if (loaded != null) {
            item { AdminChurchDetailItem(container = container, church = loaded, onReload = { reloadKey++ }) }
        } else {
            // church stays null when the load fails, so the loading row stays visible under the
            // error.
            adminLoading()
        }
    }
}

@Composable
fun AdminIeReportScreen(
    container: AppContainer,
    modifier: Modifier = Modifier,
) {
    var report by remember { mutableStateOf<List<String>>(emptyList()) }
    var error by remember { mutableStateOf<String?>(null) }
    // Keyed on Unit, this runs once when the screen enters composition and has no reload path.
    LaunchedEffect(Unit) {
        runCatching {
            // From is the first day of the current year and to is today, both as ISO yyyy-MM-dd
            // strings from LocalDate.toString.
            val from = LocalDate.now().withDayOfYear(1).toString()
            val to = LocalDate.now().toString()
            unwrapApi(container.api.service.adminPortalIeReport(yearFrom = from, yearTo = to))
        }
            .onSuccess {
                report = listOf(
                    "From: ${it.yearFrom}",
                    "To: ${it.yearTo}",
                    "Total Income: ${formatSzl(it.totalIncome)}",
                    "Total Expenditure: ${formatSzl(it.totalExpense)}",
                    "Net: ${formatSzl(it.net)}",
                )
            }
            .onFailure { error = it.parseApiError() }
    }

    AdminPageLayout(title = "IE Report", modifier = modifier) {
        adminError(error)
        // report is only filled on success, so an empty list here means loading or failed, never
        // an empty report.
        if (report.isEmpty()) {
            adminLoading()
        } else {
            adminDataCard(title = "Income & Expenditure Report", lines = report)
        }
    }
}

@Composable
fun AdminBudgetReportScreen(
    container: AppContainer,
    modifier: Modifier = Modifier,
) {
    var periodCards by remember { mutableStateOf<List<Pair<String, List<String>>>>(emptyList()) }
    var error by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) {
        runCatching { unwrapApi(container.api.service.adminPortalBudgetReport()) }
            .onSuccess {
                // Each period becomes a pair of its code and one string per budget line; percent
                // is printed exactly as received, with a "%" sign after it.
                periodCards = it.periods.map { period ->
                    period.periodCode to period.lines.map { line ->
                        "${line.item} • Budget ${formatSzl(line.budget)} • Actual ${formatSzl(line.actual)} • ${line.percent}%"
                    }
                }
            }
            .onFailure { error = it.parseApiError() }
    }

    AdminPageLayout(title = "Budget Report", modifier = modifier) {
        adminError(error)
        if (periodCards.isEmpty()) {
            adminMessageCard("No budget report data found.")
        } else {
            // Each period gets a heading followed by its own cards, and the "Line" numbering
            // restarts at 1 under every heading.
            periodCards.forEach { (periodCode, lines) ->
                adminSectionHeading(periodCode)
                lines.forEachIndexed { index, line ->
                    adminDataCard(title = "Line ${index + 1}", lines = listOf(line))
                }
            }
        }
    }
}

@Composable
fun AdminActivityLogScreen(
    container: AppContainer,
    modifier: Modifier = Modifier,
) {
    var groups by remember { mutableStateOf<List<Pair<String, List<String>>>>(emptyList()) }
    var error by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) {
        runCatching { unwrapApi(container.api.service.adminPortalActivityLogs()) }
            .onSuccess {
                // Groups keep the response order; each entry string starts with trackTime and ends
                // with detail.
                groups = it.groups.map { group ->
                    group.subject to group.entries.map { entry ->
                        "${entry.trackTime} • ${entry.detail}"
                    }
                }
            }
            .onFailure { error = it.parseApiError() }
    }

    AdminPageLayout(title = "Activity Log", modifier = modifier) {
        adminError(error)
        if (groups.isEmpty()) {
            adminMessageCard("No activity logged yet.")
        } else {
            groups.forEach { (subject, entries) ->
                adminSectionHeading(subject)
                // Entry numbering restarts at 1 within each subject.
                entries.forEachIndexed { index, entry ->
                    adminDataCard(title = "Entry ${index + 1}", lines = listOf(entry))
                }
            }
        }
    }
}

/** Re-reads the term periods; they are set up on the church website. */
@Composable
private fun AdminTermPeriodsRefreshItem(container: AppContainer, onReload: () -> Unit) {
    Button(onClick = onReload) { Text("Refresh") }
}

@Composable
private fun AdminTermPeriodItem(item: AdminTermPeriodDto, container: AppContainer, onReload: () -> Unit) {
    // The card is titled with the term's description, and the three lines below show its year
    // range, whether it is active and its member count.
    DashboardSectionCard(item.description) {
        Text("${item.startYear} to ${item.endYear}", color = Color.DarkGray)
        Text(if (item.isActive) "Active" else "Inactive", color = Color.DarkGray)
        Text("Members: ${item.memberCount}", color = Color.DarkGray)
    }
}

/** Re-reads the fiscal years; they are set up on the church website. */
@Composable
private fun AdminFiscalYearRefreshItem(container: AppContainer, onReload: () -> Unit) {
    Button(onClick = onReload) { Text("Refresh") }
}

/** The church's details as a form, seeded from the loaded record and saved with update_church. */
@Composable
private fun AdminChurchDetailItem(container: AppContainer, church: AdminChurchDto, onReload: () -> Unit) {
    // Keying remember on church re-seeds every field when a new record arrives after a reload,
    // which drops any edits that were not saved; orEmpty shows null fields as blank text.
    val name = remember(church) { mutableStateOf(church.churchName.orEmpty()) }
    val address = remember(church) { mutableStateOf(church.address.orEmpty()) }
    val email = remember(church) { mutableStateOf(church.email.orEmpty()) }
    val phone = remember(church) { mutableStateOf(church.contact.orEmpty()) }
    val city = remember(church) { mutableStateOf(church.city.orEmpty()) }
    val inkhundla = remember(church) { mutableStateOf(church.inkhundla.orEmpty()) }
    val region = remember(church) { mutableStateOf(church.region.orEmpty()) }
    // message is not keyed on church, so a save result stays visible after the reload that follows
    // it.
    val message = remember { mutableStateOf<String?>(null) }
    // This scope is tied to the item's place in composition, so leaving the screen cancels a save
    // that is still running.
    val scope = rememberCoroutineScope()
    DashboardSectionCard("Church Details") {
        AdminFormTextField(name.value, { name.value = it }, "Church Name")
        AdminFormTextField(address.value, { address.value = it }, "Address")
        AdminFormTextField(email.value, { email.value = it }, "Email")
        AdminFormTextField(phone.value, { phone.value = it }, "Contact")
        AdminFormTextField(city.value, { city.value = it }, "City")
        AdminFormTextField(inkhundla.value, { inkhundla.value = it }, "Inkhundla")
        AdminFormTextField(region.value, { region.value = it }, "Region")
        AdminSaveButton("Save Church") {
            // The trailing () calls the value that AdminChurchSaveAction returns. The MutableState
            // holders are passed rather than their current text, and the call happens when Save is
            // pressed, so it receives whatever has been typed by then.
            scope.launch { AdminChurchSaveAction(container, onReload, name, address, email, phone, city, inkhundla, region, message)() }
        }
        AdminFormMessage(message.value)
    }
}
