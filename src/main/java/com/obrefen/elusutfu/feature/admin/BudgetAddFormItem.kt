/*
 * Shows the budget add form for the current period and increments the shared reloadKey through the
 * form's callback.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.obrefen.elusutfu.core.data.AppContainer

internal class BudgetAddFormItem(
    private val container: AppContainer,
    private val period: MutableState<String>,
    private val reloadKey: MutableIntState
) {
    @Composable
    fun LazyItemScope.Content() {
        // period.value is read during composition, so a change of period recomposes this item with
        // the new value.
        AdminBudgetAddForm(container, period.value) {
            reloadKey.intValue += 1
        }
    }
}
