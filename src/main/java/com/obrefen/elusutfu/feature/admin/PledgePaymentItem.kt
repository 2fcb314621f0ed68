/*
 * Shows an inline card for recording a payment against one pledge row in a lazy list. The amount
 * text, the row being paid, the reload counter and the error message are all caller-owned states.
 * Cancel only clears the row being paid. Saving launches a coroutine that submits a "pay_pledge"
 * action and updates those states depending on the outcome.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminPledgeRowDto
import com.obrefen.elusutfu.core.network.parseApiError

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun LazyItemScope.PledgePaymentItem(
    dto: AdminPledgeRowDto,
    payAmount: MutableState<String>,
    scope: CoroutineScope,
    container: AppContainer,
    paying: MutableState<AdminPledgeRowDto?>,
    reloadKey: MutableIntState,
    actionMessage: MutableState<String?>,
) {
    AdminInlineEditCard("Pay Pledge \u2014 ${dto.fullName}") {
        AdminFormTextField(payAmount.value, { payAmount.value = it }, "Payment Amount (SZL)")
        Row(Modifier, Arrangement.spacedBy(8.dp)) {
            OutlinedButton({ paying.value = null }, Modifier.weight(1f)) { Text("Cancel") }
            AdminSaveButton("Record Payment", Modifier.weight(1f), onClick = {
                scope.launch {
                    // A failure leaves the amount and the open card unchanged, so the user can
                    // retry.
                    try {
                        // Text that does not parse as a number, such as "" or "12,5", is sent as
                        // 0.0.
                        submitAdminAction(container, "pay_pledge", mapOf("id" to dto.id, "amount" to (payAmount.value.toDoubleOrNull() ?: 0.0)))
                        // Runs only after the submit returns without throwing. Clearing paying
                        // closes this card, and the counter bump signals the caller to refetch the
                        // list.
                        paying.value = null; payAmount.value = ""; reloadKey.intValue++
                    } catch (e: Throwable) { actionMessage.value = parseApiError(e) }
                }
            })
        }
    }
}
