/*
 * Renders the finance capture form for one of three modes and saves it. The form shows a date
 * field, then a member picker for tithes or a description and committee picker for offerings and
 * expenses, then an amount field, a save button and a result message. Every input is read from and
 * written to caller-owned MutableState holders, so this class keeps no state of its own. When a
 * picker's option list is empty, a plain text field for the raw ID takes its place. Save launches
 * saveFinanceCapture in the supplied scope.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminFormCommitteeOption
import com.obrefen.elusutfu.core.network.AdminFormMemberOption
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The state holders are shared with the caller and with saveFinanceCapture, so whatever clears or
 * pre-fills them outside this class is reflected here on the next recomposition.
 */
internal class AdminFinanceCaptureContent(
    private val mode: FinanceCaptureMode,
    private val members: List<AdminFormMemberOption>,
    private val committees: List<AdminFormCommitteeOption>,
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val dateState: MutableState<String>,
    private val personIdState: MutableState<String>,
    private val descriptionState: MutableState<String>,
    private val committeeIdState: MutableState<String>,
    private val amountState: MutableState<String>,
    private val messageState: MutableState<String?>,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        AdminFormTextField(
            value = dateState.value,
            onValueChange = { dateState.value = it },
            label = "Date (YYYY-MM-DD)",
        )
        when (mode) {
            FinanceCaptureMode.TITHE -> {
                // With no member options loaded, the user types the person ID by hand, so a tithe
                // can still be captured.
                if (members.isNotEmpty()) {
                    AdminMemberDropdown(
                        label = "Member",
                        options = members,
                        selectedPersonId = personIdState.value,
                        onSelect = { personIdState.value = it.personId },
                    )
                } else {
                    AdminFormTextField(
                        value = personIdState.value,
                        onValueChange = { personIdState.value = it },
                        label = "Person ID",
                    )
                }
            }
            // Offerings and expenses share one layout. The tithe fields are not shown, but
            // personIdState keeps whatever value it already holds.
            FinanceCaptureMode.OFFERING, FinanceCaptureMode.EXPENSE -> {
                AdminFormTextField(
                    value = descriptionState.value,
                    onValueChange = { descriptionState.value = it },
                    label = "Description",
                )
                // This is the same fallback as for members: an empty committee list turns the
                // picker into a free-text committee ID field.
                if (committees.isNotEmpty()) {
                    AdminCommitteeDropdown(
                        label = "Committee",
                        options = committees,
                        selectedCommitteeId = committeeIdState.value,
                        onSelect = { committeeIdState.value = it.committeeId },
                    )
                } else {
                    AdminFormTextField(
                        value = committeeIdState.value,
                        onValueChange = { committeeIdState.value = it },
                        label = "Committee ID",
                    )
                }
            }
        }
        AdminFormTextField(
            value = amountState.value,
            onValueChange = { amountState.value = it },
            label = "Amount (SZL)",
        )
        AdminSaveButton(
            label = "Save",
            onClick = {
                scope.launch {
                    // The holders themselves are passed, not their values. This lets the save read
                    // the inputs as they are when the coroutine runs and write its outcome into
                    // messageState.
                    saveFinanceCapture(
                        mode = mode,
                        container = container,
                        personId = personIdState,
                        committeeId = committeeIdState,
                        amount = amountState,
                        date = dateState,
                        description = descriptionState,
                        message = messageState,
                    )
                }
            },
        )
        // The message shown here is the one written by the save through messageState.
        AdminFormMessage(message = messageState.value)
    }
}
