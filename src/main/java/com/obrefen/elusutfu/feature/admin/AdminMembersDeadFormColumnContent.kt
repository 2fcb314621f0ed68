/*
 * Renders a form for registering a member's death and submits it as the "mark_member_dead" admin
 * action. The caller owns a MutableState for each field. Composition reads those states, and
 * remembered callbacks write them back, so typed values survive recomposition. The member and
 * month inputs are dropdowns when their option lists are non-empty and plain text fields
 * otherwise. Saving launches a coroutine on the given scope, which reads the states at click time
 * and writes a result or error text into messageState, shown under the button.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminFormMemberOption
import com.obrefen.elusutfu.core.network.AdminFormMonthOption
import com.obrefen.elusutfu.core.network.parseApiError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * monthLabel is passed to the month dropdown as its shown selection; nothing here derives it from
 * monthIdState.
 */
internal class AdminMembersDeadFormColumnContent(
    private val members: List<AdminFormMemberOption>,
    private val months: List<AdminFormMonthOption>,
    private val monthLabel: String,
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val personIdState: MutableState<String>,
    private val reasonState: MutableState<String>,
    private val yearState: MutableState<String>,
    private val monthIdState: MutableState<Int>,
    private val dayState: MutableState<String>,
    private val messageState: MutableState<String?>
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        if (!members.isEmpty()) {
            val selectedPersonId = personIdState.value
            // remember keeps one lambda instance across recompositions instead of allocating a new
            // callback each time.
            val onMemberSelected = remember {
                { it: AdminFormMemberOption ->
                    personIdState.value = it.personId
                }
            }
            AdminMemberDropdown(
                "Choose A Member",
                members,
                selectedPersonId,
                onMemberSelected,
            )
        } else {
            val personIdValue = personIdState.value
            val onPersonIdChange = remember {
                { it: String ->
                    personIdState.value = it
                }
            }
            AdminFormTextField(
                personIdValue,
                onPersonIdChange,
                "Person ID",
            )
        }
        val reasonValue = reasonState.value
        val onReasonChange = remember {
            { it: String ->
                reasonState.value = it
            }
        }
        AdminFormTextField(
            reasonValue,
            onReasonChange,
            "Reason for sudden death",
        )
        val yearValue = yearState.value
        val onYearChange = remember {
            { it: String ->
                yearState.value = it
            }
        }
        AdminFormTextField(
            yearValue,
            onYearChange,
            "Death Year",
        )
        if (!months.isEmpty()) {
            val monthNames = months.map { it.name }
            val onMonthSelected = remember(months) {
                // Keeps the current month when the selected name matches no option.
                { selected: String ->
                    monthIdState.value = months.firstOrNull { it.name == selected }?.id ?: monthIdState.value
                }
            }
            AdminStringDropdown(
                "Death Month",
                monthNames,
                monthLabel,
                onMonthSelected,
            )
        } else {
            // The month id is shown as text, for example 3 becomes "3".
            val monthIdValue = monthIdState.value.toString()
            val onMonthIdChange = remember {
                { it: String ->
                    monthIdState.value = it.toIntOrNull() ?: monthIdState.value
                }
            }
            AdminFormTextField(
                monthIdValue,
                onMonthIdChange,
                "Death Month (1-12)",
            )
        }
        val dayValue = dayState.value
        val onDayChange = remember {
            { it: String ->
                dayState.value = it
            }
        }
        AdminFormTextField(
            dayValue,
            onDayChange,
            "Death Day",
        )
        // The lambda reads each state's value inside the coroutine, so it submits what the fields
        // hold when clicked, not at composition.
        val onSave = remember(scope, container) {
            {
                scope.launch {
                    // Any exception from the request ends up in onFailure, which turns it into a
                    // user-facing message.
                    runCatching {
                        // Text fields are trimmed. An unparseable year is sent as 0 and an
                        // unparseable day as 1 (for example "x" gives 1). monthId is sent as
                        // stored, without a range check.
                        val response = submitAdminAction(
                            container,
                            "mark_member_dead",
                            mapOf(
                                "personId" to personIdState.value.trim(),
                                "reason" to reasonState.value.trim(),
                                "year" to (yearState.value.toIntOrNull() ?: 0),
                                "monthId" to monthIdState.value,
                                "day" to (dayState.value.toIntOrNull() ?: 1)
                            )
                        )
                        messageState.value = response.message ?: "Dead member registered"
                        // Only the reason is cleared after success, so the person, year, month and
                        // day stay filled for the next entry.
                        reasonState.value = ""
                    }.onFailure {
                        messageState.value = parseApiError(it)
                    }
                }
                // Ending with Unit makes the lambda return Unit instead of the Job from launch.
                Unit
            }
        }
        AdminSaveButton(
            "Register Death",
            onClick = onSave,
        )
        val messageText = messageState.value
        // Shows the latest success or error text, which stays until the next save replaces it.
        AdminFormMessage(messageText)
    }
}
