/*
 * Every screen keeps each field in a remembered MutableState. It hands the state objects, not
 * their values, to the card content or submit helper, which reads them when the button is pressed
 * and writes the outcome into message. Saves run in rememberCoroutineScope, so a save still
 * running when the screen leaves composition is cancelled. Screens with member, committee or term
 * choices call rememberAdminFormOptions, so every successful submitAdminAction reloads those
 * choices. AdminPledgeAddForm and AdminBudgetAddForm are cards placed on list pages, and each
 * takes a callback that reloads its list.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminFormPendingUser
import com.obrefen.elusutfu.core.network.parseApiError
import java.time.LocalDate
import kotlinx.coroutines.launch

// The router's add-form pages: each holds its fields' state and wraps the form content written for it.

@Composable
fun AdminCommitteeAddFormScreen(container: AppContainer, modifier: Modifier = Modifier) {
    // These are plain MutableState objects, not delegated properties, so they can be passed to
    // AdminCommitteeAddAction as they are.
    val committeeId = remember { mutableStateOf("") }
    val committeeName = remember { mutableStateOf("") }
    val message = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    AdminPageLayout("Add New Committee", modifier) {
        adminWriteFormCard("New Committee") {
            AdminFormTextField(committeeId.value, { committeeId.value = it }, "Committee ID")
            AdminFormTextField(committeeName.value, { committeeName.value = it }, "Committee Name")
            // A new action object is built on each press and invoked at once inside the launched
            // coroutine.
            AdminSaveButton("Save Committee") { scope.launch { AdminCommitteeAddAction(container, committeeId, committeeName, message)() } }
            AdminFormMessage(message.value)
        }
    }
}

/** The committee-member edit form's fields, sent as a new membership. */
@Composable
fun AdminCommitteeMemberAddFormScreen(container: AppContainer, modifier: Modifier = Modifier) {
    val formOptions = rememberAdminFormOptions(container)
    val committeeId = remember { mutableStateOf("") }
    val personId = remember { mutableStateOf("") }
    val designation = remember { mutableStateOf("") }
    // termId starts at 0. Unless a term has that id, the dropdown shows empty until one is picked.
    val termId = remember { mutableStateOf(0) }
    val message = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    val options = formOptions.options
    // The term list is empty while the options load or after a failed load, which leaves the menu
    // with no entries.
    val terms = options?.termPeriods.orEmpty()
    AdminPageLayout("Add Committee Member", modifier) {
        adminError(formOptions.error)
        adminWriteFormCard("New Committee Member") {
            AdminCommitteeDropdown("Committee", options?.committees.orEmpty(), committeeId.value) { committeeId.value = it.committeeId }
            AdminMemberDropdown("Member", options?.livingMembers.orEmpty(), personId.value) { personId.value = it.personId }
            AdminFormTextField(designation.value, { designation.value = it }, "Designation")
            AdminStringDropdown(
                "Term Period",
                terms.map { it.label },
                terms.firstOrNull { it.termPeriodId == termId.value }?.label.orEmpty(),
                { picked -> termId.value = terms.firstOrNull { it.label == picked }?.termPeriodId ?: termId.value },
            )
            AdminSaveButton("Add Member") {
                scope.launch {
                    runCatching {
                        // Ids go exactly as picked. An unpicked committee or member is sent as "",
                        // and the term as its starting value; only designation is trimmed.
                        val payload = mapOf(
                            "committeeId" to committeeId.value,
                            "personId" to personId.value,
                            "designation" to designation.value.trim(),
                            "termPeriodId" to termId.value,
                        )
                        // The server's message is shown when present. Only designation is cleared,
                        // so committee, member and term stay chosen for the next entry.
                        message.value = submitAdminAction(container, "add_committee_member", payload).message ?: "Committee member added"
                        designation.value = ""
                    }.onFailure { message.value = parseApiError(it) }
                }
            }
            AdminFormMessage(message.value)
        }
    }
}

@Composable
fun AdminApproveUsersFormScreen(container: AppContainer, modifier: Modifier = Modifier) {
    val formOptions = rememberAdminFormOptions(container)
    val selected = remember { mutableStateOf<Set<String>>(emptySet()) }
    val message = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // Pending users come from the shared form options, so they reload after any successful write.
    val pending = formOptions.options?.pendingUsers.orEmpty()
    AdminPageLayout("Approve Users", modifier) {
        adminError(formOptions.error)
        // The content object is invoked with this ColumnScope so it composes inside the card.
        adminWriteFormCard("Pending Users") { AdminApproveUsersCardContent(pending, scope, container, selected, message)(this) }
    }
}

@Composable
internal fun PendingUserRow(user: AdminFormPendingUser, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // The checkbox shows checked as given and reports taps to the caller, which owns the state.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = checked, onCheckedChange = onCheckedChange)
        Text("${user.displayName} (${user.username}) • ${user.email}", color = Color.DarkGray)
    }
}

@Composable
fun AdminPayslipCreateFormScreen(container: AppContainer, modifier: Modifier = Modifier) {
    val formOptions = rememberAdminFormOptions(container)
    val personId = remember { mutableStateOf("") }
    // LocalDate.toString gives today as YYYY-MM-DD, the form the date fields ask for. remember
    // keeps this value from changing on recomposition.
    val payDate = remember { mutableStateOf(LocalDate.now().toString()) }
    val periodStart = remember { mutableStateOf("") }
    val periodEnd = remember { mutableStateOf("") }
    val totalEarnings = remember { mutableStateOf("") }
    val totalDeductions = remember { mutableStateOf("") }
    val message = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    val members = formOptions.options?.livingMembers.orEmpty()
    // This page has no adminError line, so a failed options load shows only as an empty member
    // menu.
    AdminPageLayout("Create New", modifier) {
        adminWriteFormCard("New Payslip") {
            // Every field state goes to the content, which reads them when Save is pressed.
            PayslipFormColumnContent(members, scope, container, personId, payDate, periodStart, periodEnd, totalEarnings, totalDeductions, message)
        }
    }
}

/** Minutes as the list shows them: a committee, a date and the file's name. */
@Composable
fun AdminMinutesAddFormScreen(container: AppContainer, modifier: Modifier = Modifier) {
    val formOptions = rememberAdminFormOptions(container)
    val committeeId = remember { mutableStateOf("") }
    val date = remember { mutableStateOf(LocalDate.now().toString()) }
    val fileName = remember { mutableStateOf("") }
    val message = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    AdminPageLayout("Add New Minutes", modifier) {
        adminWriteFormCard("New Minutes") {
            AdminCommitteeDropdown("Committee", formOptions.options?.committees.orEmpty(), committeeId.value) { committeeId.value = it.committeeId }
            AdminFormTextField(date.value, { date.value = it }, "Date (YYYY-MM-DD)")
            AdminFormTextField(fileName.value, { fileName.value = it }, "File Name")
            AdminSaveButton("Save Minutes") {
                scope.launch {
                    runCatching {
                        // The committee id goes as chosen; date and file name are trimmed, and the
                        // date's form is not checked here.
                        val payload = mapOf("committeeId" to committeeId.value, "date" to date.value.trim(), "fileName" to fileName.value.trim())
                        message.value = submitAdminAction(container, "add_minutes", payload).message ?: "Minutes added"
                        // Only the file name is cleared, so several minutes for the same committee
                        // and date can be entered in a row.
                        fileName.value = ""
                    }.onFailure { message.value = parseApiError(it) }
                }
            }
            AdminFormMessage(message.value)
        }
    }
}

@Composable
fun AdminProgrammeAddFormScreen(container: AppContainer, modifier: Modifier = Modifier) {
    // The date starts as today in YYYY-MM-DD form, set once when the screen first composes.
    val programDate = remember { mutableStateOf(LocalDate.now().toString()) }
    val activity = remember { mutableStateOf("") }
    val prayerLeader = remember { mutableStateOf("") }
    val mc = remember { mutableStateOf("") }
    val standby = remember { mutableStateOf("") }
    val message = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    AdminPageLayout("Add Programme Schedule", modifier) {
        adminWriteFormCard("New Programme") {
            AdminFormTextField(programDate.value, { programDate.value = it }, "Program Date (YYYY-MM-DD)")
            AdminFormTextField(activity.value, { activity.value = it }, "Activity")
            AdminFormTextField(prayerLeader.value, { prayerLeader.value = it }, "Prayer Leader")
            AdminFormTextField(mc.value, { mc.value = it }, "MC")
            AdminFormTextField(standby.value, { standby.value = it }, "Standby")
            AdminSaveButton("Save Programme") {
                // The states are passed whole, so the helper sees the values at the moment of the
                // press and can set message.
                scope.launch { adminProgrammeAddSubmit(container, programDate, activity, prayerLeader, mc, standby, message) }
            }
            AdminFormMessage(message.value)
        }
    }
}

@Composable
fun AdminChildAddFormScreen(container: AppContainer, modifier: Modifier = Modifier) {
    val surname = remember { mutableStateOf("") }
    val name = remember { mutableStateOf("") }
    // Gender starts at "Male", so it is never blank at first.
    val gender = remember { mutableStateOf("Male") }
    val dateOfBirth = remember { mutableStateOf("") }
    val message = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    AdminPageLayout("Add New Child", modifier) {
        // (this) passes the card's ColumnScope to the content object.
        adminWriteFormCard("New Child") { AdminChildAddFormContent(scope, container, surname, name, gender, dateOfBirth, message)(this) }
    }
}

@Composable
fun AdminChangePasswordFormScreen(container: AppContainer, onLogout: () -> Unit, modifier: Modifier = Modifier) {
    val oldPassword = remember { mutableStateOf("") }
    val newPassword = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    val message = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    AdminPageLayout("Change Password", modifier) {
        adminWriteFormCard("Change Password") {
            // The server has ended the session: forget it here too before leaving.
            AdminChangePasswordFormColumnContent(scope, container, { container.tokenStore.clearSession(); onLogout() }, oldPassword, newPassword, confirmPassword, message)
        }
    }
}

/** The pledge list's add card; [onAdded] reloads the list. */
@Composable
internal fun AdminPledgeAddForm(container: AppContainer, onAdded: () -> Unit) {
    // The form sits on the pledge list page, so it loads its own member and committee options.
    val formOptions = rememberAdminFormOptions(container)
    val personId = remember { mutableStateOf("") }
    val committeeId = remember { mutableStateOf("") }
    val pledgeName = remember { mutableStateOf("") }
    // The pledge date starts as today in YYYY-MM-DD form.
    val pledgeDate = remember { mutableStateOf(LocalDate.now().toString()) }
    val amount = remember { mutableStateOf("") }
    val comment = remember { mutableStateOf("") }
    val message = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    DashboardSectionCard("Add Pledge") {
        AdminMemberDropdown("Member", formOptions.options?.livingMembers.orEmpty(), personId.value) { personId.value = it.personId }
        AdminCommitteeDropdown("Committee", formOptions.options?.committees.orEmpty(), committeeId.value) { committeeId.value = it.committeeId }
        AdminFormTextField(pledgeName.value, { pledgeName.value = it }, "Pledge Name")
        AdminFormTextField(pledgeDate.value, { pledgeDate.value = it }, "Pledge Date (YYYY-MM-DD)")
        // The amount is kept as the typed text and handed over unparsed.
        AdminFormTextField(amount.value, { amount.value = it }, "Amount (SZL)")
        AdminFormTextField(comment.value, { comment.value = it }, "Comment")
        AdminSaveButton("Save Pledge") {
            // onAdded goes to the helper so the list can reload after a save.
            scope.launch { adminPledgeAddSubmit(container, onAdded, personId, committeeId, pledgeName, pledgeDate, amount, comment, message) }
        }
        AdminFormMessage(message.value)
    }
}

/** The budget list's add card, for the period the list shows; [onSaved] reloads the list. */
@Composable
internal fun AdminBudgetAddForm(container: AppContainer, period: String, onSaved: () -> Unit) {
    // This state is keyed on period. When the list switches period, the field resets to the new
    // code and drops any edit, while the other fields keep their text.
    val periodCode = remember(period) { mutableStateOf(period) }
    val budgetName = remember { mutableStateOf("") }
    val amount = remember { mutableStateOf("") }
    val message = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    DashboardSectionCard("Add Budget Line") {
        AdminFormTextField(periodCode.value, { periodCode.value = it }, "Period Code")
        AdminFormTextField(budgetName.value, { budgetName.value = it }, "Budget Name")
        AdminFormTextField(amount.value, { amount.value = it }, "Amount (SZL)")
        // The helper gets onSaved along with the field states, so it can reload the list after a
        // save.
        AdminSaveButton("Save Budget") { scope.launch { adminBudgetSave(container, onSaved, periodCode, budgetName, amount, message) } }
        AdminFormMessage(message.value)
    }
}
