package com.obrefen.elusutfu.feature.admin

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminFormCommitteeOption
import com.obrefen.elusutfu.core.network.AdminFormMemberOption
import java.time.LocalDate

@Composable
fun AdminFinanceCaptureScreen(container: AppContainer, mode: FinanceCaptureMode, modifier: Modifier = Modifier) {
    val title = when (mode) {
        FinanceCaptureMode.TITHE -> "Capture Tithes"
        FinanceCaptureMode.OFFERING -> "Capture Offerings"
        FinanceCaptureMode.EXPENSE -> "Manage Expenses"
    }
    val formOptions = rememberAdminFormOptions(container)
    // These states are not keyed on mode, so values typed in one mode stay if mode changes while
    // this screen stays composed.
    var personId by remember { mutableStateOf("") }
    var committeeId by remember { mutableStateOf("") }
    var amount by remember { mutableStateOf("") }
    // LocalDate.toString gives the yyyy-MM-dd form the field label asks for.
    var date by remember { mutableStateOf(LocalDate.now().toString()) }
    var description by remember { mutableStateOf("") }
    var message by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // Missing form options fall back to empty choice lists.
    val members: List<AdminFormMemberOption> = formOptions.options?.livingMembers ?: emptyList()
    val committees: List<AdminFormCommitteeOption> = formOptions.options?.committees ?: emptyList()

    AdminPageLayout(title = title, modifier = modifier) {
        adminError(formOptions.error)
        adminWriteFormCard(title = title) {
            if (mode != FinanceCaptureMode.EXPENSE) {
                AdminTextField("Member id", personId, { personId = it })
            }
            AdminTextField("Committee id", committeeId, { committeeId = it })
            AdminTextField("Amount", amount, { amount = it }, keyboardType = KeyboardType.Decimal)
            AdminTextField("Date (yyyy-MM-dd)", date, { date = it })
            if (mode == FinanceCaptureMode.EXPENSE) {
                AdminTextField("Description", description, { description = it })
            }
            adminSubmitButton("Submit $title") {
                message = AdminStatus.SavingStatus
                // The status shows saving first. The success block then replaces it with the
                // input-required, saved or request-failed status, or onFailure replaces it with
                // save-failed.
                scope.launchMutation(
                    onFailure = { message = AdminStatus.SaveFailedStatus },
                    onSuccess = status@{
                        // Expenses have no member field, so the member id is only required for tithes and offerings.
                        if ((mode != FinanceCaptureMode.EXPENSE && personId.isBlank()) || committeeId.isBlank() || amount.isBlank() || date.isBlank()) {
                            message = AdminStatus.InputRequiredStatus
                            return@status
                        }
                        val api = container.elusuApi
                        val response = when (mode) {
                            FinanceCaptureMode.TITHE ->
                                api.submitTithe(personId.trim(), committeeId.trim(), amount.trim(), date.trim())
                            FinanceCaptureMode.OFFERING ->
                                api.submitOffering(personId.trim(), committeeId.trim(), amount.trim(), date.trim())
                            FinanceCaptureMode.EXPENSE -> {
                                // Description is checked only for expenses and only after the
                                // shared fields pass, so a blank description stops the submit
                                // before any request is made.
                                if (description.isBlank()) {
                                    message = AdminStatus.InputRequiredStatus
                                    return@status
                                }
                                api.submitExpense(description.trim(), committeeId.trim(), amount.trim(), date.trim())
                            }
                        }
                        // Only a 2xx status counts as saved. Any other code, such as 400 or 500,
                        // shows the request-failed status, and the form values are kept either
                        // way.
                        message = if (response.status in 200..299) AdminStatus.SavedStatus else AdminStatus.RequestFailedStatus
                    }
                )
            }
            message?.let { Text(it) }
        }
    }
}
