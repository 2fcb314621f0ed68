/*
 * Renders the admin finance form for tithes, offerings or expenses, titled by the chosen mode. The
 * form's text fields and status message live in remembered state holders, and the member and
 * committee choices come from the loaded form options. The state holders, choice lists, container
 * and a coroutine scope are handed to AdminFinanceCaptureContent inside a write-form card.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminFormCommitteeOption
import com.obrefen.elusutfu.core.network.AdminFormMemberOption
import java.time.LocalDate

@Composable
fun AdminFinanceCaptureScreen(container: AppContainer, mode: FinanceCaptureMode, modifier: Modifier = Modifier) {
    // The title heads both the page and the card, and this `when` is an expression, so it must
    // cover every mode.
    val title = when (mode) {
        FinanceCaptureMode.TITHE -> "Capture Tithes"
        FinanceCaptureMode.OFFERING -> "Capture Offerings"
        FinanceCaptureMode.EXPENSE -> "Manage Expenses"
    }
    val formOptions = rememberAdminFormOptions(container)
    val personId = remember { mutableStateOf("") }
    val committeeId = remember { mutableStateOf("") }
    val amount = remember { mutableStateOf("") }
    // Starts as today's date in ISO yyyy-MM-dd text form.
    val date = remember { mutableStateOf(LocalDate.now().toString()) }
    val description = remember { mutableStateOf("") }
    val message = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // Missing form options fall back to empty choice lists.
    val members: List<AdminFormMemberOption> = formOptions.options?.livingMembers ?: emptyList()
    val committees: List<AdminFormCommitteeOption> = formOptions.options?.committees ?: emptyList()

    AdminPageLayout(title = title, modifier = modifier) {
        adminError(formOptions.error)
        adminWriteFormCard(title = title) {
            // The same remembered holders go to the content, so its edits persist across
            // recompositions here.
            with(AdminFinanceCaptureContent(mode, members, committees, scope, container, date, personId, description, committeeId, amount, message)) { invoke() }
        }
    }
}
