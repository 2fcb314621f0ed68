/*
 * Shows the tithe edit form as a lazy list item inside an inline card titled "Edit Tithe". All
 * constructor values are forwarded unchanged to AdminFinanceEditCardContent.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.TitheDto

import kotlinx.coroutines.CoroutineScope

internal class AdminFinanceListItem(
    private val target: TitheDto,
    private val formOptions: AdminFormOptionsState,
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val editingTithe: MutableState<TitheDto?>,
    private val reloadKey: MutableIntState,
    private val actionMessage: MutableState<String?>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        AdminInlineEditCard(
            title = "Edit Tithe",
            content = {
                AdminFinanceEditCardContent(
                    target,
                    formOptions,
                    scope,
                    container,
                    editingTithe,
                    reloadKey,
                    actionMessage,
                )(this)
            },
        )
    }
}
