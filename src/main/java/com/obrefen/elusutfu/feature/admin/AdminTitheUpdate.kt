/*
 * Submits an edited tithe as an update_tithe admin action, then clears the editor and bumps
 * reloadKey, or stores the parsed error message on failure.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.TitheDto
import com.obrefen.elusutfu.core.network.parseApiError

internal suspend fun saveTithe(
  container: AppContainer,
  dto: TitheDto,
  pid: MutableState<String>,
  dt: MutableState<String>,
  amt: MutableState<String>,
  editingTithe: MutableState<TitheDto?>,
  reloadKey: MutableIntState,
  actionMessage: MutableState<String?>,
) {
  // A failed amount check also ends up in onFailure, so its text becomes the action message.
  runCatching {
    // An amount that is not a number is refused before any request, not sent as 0.0.
    requireNotNull(amt.value.toDoubleOrNull()) { "Enter a valid amount." }
    submitAdminAction(
      container,
      "update_tithe",
      mapOf(
        "id" to dto.id,
        "personId" to pid.value,
        "date" to dt.value,
        "amount" to (amt.value.toDoubleOrNull() ?: 0.0),
      ),
    )
    // This runs only if submitAdminAction returns without throwing.
    editingTithe.value = null
    reloadKey.value += 1
  }.onFailure { actionMessage.value = parseApiError(it) }
}
