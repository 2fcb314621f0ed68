/*
 * Renders a full-width Pay button for one pledge; a click stores the pledge and its remaining
 * amount, as text, in state the caller owns.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.obrefen.elusutfu.core.network.AdminPledgeRowDto

/**
 * Holds no state of its own; it only writes the two states passed in.
 */
internal class AdminPledgesScreenButtonContent(
    private val pledge: AdminPledgeRowDto,
    private val paying: MutableState<AdminPledgeRowDto?>,
    private val payAmount: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        // Opens the payment form for this pledge, prefilled with the remaining amount.
        OutlinedButton(onClick = {
            paying.value = pledge
            payAmount.value = pledge.amountRemaining.toString()
        }, modifier = Modifier.fillMaxWidth(), content = { Text("Pay") })
    }
}
