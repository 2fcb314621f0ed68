/*
 * Renders the admin payslip form inside a column and sends it to the server as a "create_payslip"
 * admin action. Every field value lives in a MutableState owned by the caller, so this code only
 * reads and writes those holders. The save button hands the holders to submitPayslip, which reads
 * them when its coroutine runs and reports the outcome through messageState, shown beneath the
 * button.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminActionResponse
import com.obrefen.elusutfu.core.network.AdminFormMemberOption
import com.obrefen.elusutfu.core.network.parseApiError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ColumnScope.PayslipFormColumnContent(
    members: List<AdminFormMemberOption>,
    scope: CoroutineScope,
    container: AppContainer,
    personIdState: MutableState<String>,
    payDateState: MutableState<String>,
    periodStartState: MutableState<String>,
    periodEndState: MutableState<String>,
    totalEarningsState: MutableState<String>,
    totalDeductionsState: MutableState<String>,
    messageState: MutableState<String?>,
) {
    // When member options exist, the employee is picked from a dropdown that stores only the
    // chosen personId. With an empty list, the ID has to be typed by hand instead.
    if (members.isNotEmpty()) {
        AdminMemberDropdown(
            label = "Employee",
            options = members,
            selectedPersonId = personIdState.value,
            onSelect = { personIdState.value = it.personId },
        )
    } else {
        AdminFormTextField(value = personIdState.value, onValueChange = { personIdState.value = it }, label = "Person ID")
    }
    // Dates are free text: the label asks for YYYY-MM-DD, but nothing here checks the format, and
    // values are only trimmed when submitted.
    AdminFormTextField(value = payDateState.value, onValueChange = { payDateState.value = it }, label = "Pay Date (YYYY-MM-DD)")
    AdminFormTextField(value = periodStartState.value, onValueChange = { periodStartState.value = it }, label = "Period Start (YYYY-MM-DD)")
    AdminFormTextField(value = periodEndState.value, onValueChange = { periodEndState.value = it }, label = "Period End (YYYY-MM-DD)")
    AdminFormTextField(value = totalEarningsState.value, onValueChange = { totalEarningsState.value = it }, label = "Total Earnings (SZL)")
    AdminFormTextField(value = totalDeductionsState.value, onValueChange = { totalDeductionsState.value = it }, label = "Total Deductions (SZL)")
    AdminSaveButton(label = "Create Payslip", onClick = { submitPayslip(scope, totalEarningsState, totalDeductionsState, container, personIdState, payDateState, periodStartState, periodEndState, messageState) })
    AdminFormMessage(message = messageState.value)
}

// Amounts that do not parse count as zero; net pay is earnings minus deductions.
private fun submitPayslip(
    scope: CoroutineScope,
    totalEarningsState: MutableState<String>,
    totalDeductionsState: MutableState<String>,
    container: AppContainer,
    personIdState: MutableState<String>,
    payDateState: MutableState<String>,
    periodStartState: MutableState<String>,
    periodEndState: MutableState<String>,
    messageState: MutableState<String?>,
) {
    // The request runs in the caller's scope, so its lifetime follows that scope rather than this
    // composable.
    scope.launch {
        val earnings = totalEarningsState.value.toDoubleOrNull() ?: 0.0
        val deductions = totalDeductionsState.value.toDoubleOrNull() ?: 0.0
        // Any exception thrown by submitAdminAction lands in onFailure, so a failed request
        // becomes a message instead of escaping the coroutine.
        runCatching {
            val response: AdminActionResponse = submitAdminAction(
                container,
                "create_payslip",
                mapOf(
                    "personId" to personIdState.value.trim(),
                    "payDate" to payDateState.value.trim(),
                    "periodStart" to periodStartState.value.trim(),
                    "periodEnd" to periodEndState.value.trim(),
                    "totalEarnings" to earnings,
                    "totalDeductions" to deductions,
                    "netPay" to earnings - deductions,
                ),
            )
            // A null server message falls back to the default text. The field states are not
            // cleared, so the form keeps what was entered.
            messageState.value = response.message ?: "Payslip created"
        }.onFailure {
            // parseApiError turns the thrown error into the text shown below the button.
            messageState.value = parseApiError(it)
        }
    }
}
