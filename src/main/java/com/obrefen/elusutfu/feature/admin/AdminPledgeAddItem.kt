/*
 * Hosts the pledge add form as a lazy list item and turns its onAdded callback into a reloadKey
 * increment.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember

import com.obrefen.elusutfu.core.data.AppContainer

@Composable
internal fun LazyItemScope.AdminPledgeAddItem(
    container: AppContainer,
    reloadKey: MutableIntState
) {
    // remember keeps one lambda instance across recompositions, so the form gets the same callback
    // each time.
    val onAdded = remember { { reloadKey.intValue += 1 } }
    AdminPledgeAddForm(container, onAdded)
}
