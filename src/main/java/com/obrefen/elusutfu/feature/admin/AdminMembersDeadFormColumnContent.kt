package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminFormMemberOption
import com.obrefen.elusutfu.core.network.AdminFormMonthOption
import com.obrefen.elusutfu.core.network.parseApiError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Body of the death-registration form card. All field values live in the passed MutableStates, so
 * the caller owns them, and the Save callback reads them at click time.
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
    operator fun invoke(adminWriteFormCard: ColumnScope) {
        // A member picker is offered only when options exist. With an empty list the admin types a
        // person ID by hand. Both branches write to the same personIdState.
        if (members.isNotEmpty()) {
            AdminMemberDropdown("Choose A Member", members, personIdState.value) { personIdState.value = it.personId }
        } else {
            AdminFormTextField(personIdState.value, { personIdState.value = it }, "Person ID")
        }
        AdminFormTextField(reasonState.value, { reasonState.value = it }, "Reason for sudden death")
        AdminFormTextField(yearState.value, { yearState.value = it }, "Death Year")
        // An empty month list falls back to a numeric text field. Both branches end in
        // monthIdState.
        if (months.isNotEmpty()) {
            // The dropdown shows monthLabel as its selection. That value comes from the caller and
            // is not taken from monthIdState here. Keeps the current month when the selected name
            // matches no option.
            AdminStringDropdown("Death Month", months.map { it.name }, monthLabel, { selected ->
                monthIdState.value = months.firstOrNull { it.name == selected }?.id ?: monthIdState.value
            })
        } else {
            // The text field shows the stored id, for example 3 shows as "3".
            AdminFormTextField(monthIdState.value.toString(), { monthIdState.value = it.toIntOrNull() ?: monthIdState.value }, "Death Month (1-12)")
        }
        AdminFormTextField(dayState.value, { dayState.value = it }, "Death Day")
        AdminSaveButton("Register Death") {
            scope.launch {
                runCatching {
                    // Values are read when the click's coroutine runs, not when the callback
                    // was built. personId and reason are sent trimmed.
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
                    // A missing server message falls back to the fixed success text.
                    messageState.value = response.message ?: "Dead member registered"
                    // Only the reason is cleared after success. Person, year, month and day
                    // stay filled for the next entry. On failure nothing is cleared.
                    reasonState.value = ""
                }.onFailure {
                    // Any exception from the request, including parse failures inside
                    // submitAdminAction, ends up as the shown message instead of propagating
                    // out of the launched coroutine.
                    messageState.value = parseApiError(it)
                }
            }
        }
        // Shows the latest success or error text.
        AdminFormMessage(messageState.value)
    }
}
