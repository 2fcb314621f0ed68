package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.FinanceLineDto
import com.obrefen.elusutfu.core.network.parseApiError

/**
 * Saves an edited finance line, then closes the editor and bumps the reload key.
 * Any failure is shown through the action message.
 */
internal class FinanceLineSubmitAction(
    private val mode: FinanceListMode,
    private val container: AppContainer,
    private val target: FinanceLineDto,
    private val dtState: MutableState<kotlin.String>,
    private val amountState: MutableState<kotlin.String>,
    private val descriptionState: MutableState<kotlin.String>,
    private val editingLineState: MutableState<FinanceLineDto?>,
    private val reloadKeyState: MutableIntState,
    private val actionMessageState: MutableState<String?>
) {

    suspend operator fun invoke() {
        try {
            // An amount that is not a number is refused before any request, not sent as 0.0.
            requireNotNull(amountState.value.toDoubleOrNull()) { "Enter a valid amount." }
            val actionName = if (mode == FinanceListMode.OFFERINGS) "update_offering" else "update_expense"
            submitAdminAction(
                container,
                actionName,
                mapOf(
                    "id" to target.id,
                    "date" to dtState.value,
                    "amount" to (amountState.value.toDoubleOrNull() ?: 0.0),
                    "description" to descriptionState.value
                )
            )
            // Reached only if the submit didn't throw, so on failure the editor stays open with
            // its input.
            editingLineState.value = null
            // Bumping the key only after a successful submit makes observers reload; a failed save
            // leaves the key unchanged.
            reloadKeyState.intValue = reloadKeyState.intValue + 1
        } catch (ex: Throwable) {
            // Catches Throwable, so any error from the submit ends up as the action message.
            actionMessageState.value = parseApiError(ex)
        }
    }
}
