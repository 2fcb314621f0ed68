/*
 * Shows the raffle create form as a lazy list item. After a successful save it clears showCreate
 * and increments reloadKey.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.obrefen.elusutfu.core.data.AppContainer

@Composable
fun LazyItemScope.AdminRafflesCreateItem(
    container: AppContainer,
    showCreate: MutableState<Boolean>,
    reloadKey: MutableIntState,
) {
    AdminRaffleCreateForm(
        container = container,
        onSaved = remember {
            { ->
                showCreate.value = false
                // Bumping the key triggers a reload of the raffle list
                reloadKey.intValue = reloadKey.intValue + 1
            }
        },
    )
}
