/*
 * Puts the add-raffle button in a lazy list item. Each tap flips the shared showCreate flag, which
 * the create item sets back to false after a save.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
fun LazyItemScope.AdminRafflesRowActionsItem(showCreate: MutableState<Boolean>) {
    AddRaffleButton(
        remember {
            { ->
                showCreate.value = !showCreate.value
            }
        },
    )
}
