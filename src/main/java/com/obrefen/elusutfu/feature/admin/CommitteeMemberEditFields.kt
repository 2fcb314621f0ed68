/*
 * Renders the inline edit form for one committee member, bound to state the caller owns and passes
 * in as mutable holders. The designation text and the chosen term period id are edited in place.
 * The dropdown shows term labels but stores the matching id. Cancel clears `editing`. Update
 * launches a coroutine that submits the old and new values together, then clears `editing` and
 * bumps `reloadKey`, or puts a parsed error into `actionMessage`.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminCommitteeMemberDto
import com.obrefen.elusutfu.core.network.AdminFormTermPeriodOption
import com.obrefen.elusutfu.core.network.parseApiError

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ColumnScope.CommitteeMemberEditFields(
    designation: MutableState<String>,
    terms: List<AdminFormTermPeriodOption>,
    termId: MutableState<Int>,
    scope: CoroutineScope,
    container: AppContainer,
    editing: MutableState<AdminCommitteeMemberDto?>,
    committeeId: MutableState<String>,
    reloadKey: MutableIntState,
    actionMessage: MutableState<String?>,
) {
                                // The text is kept exactly as typed; it is trimmed only when it is
                                // submitted.
                                AdminFormTextField(designation.value, { designation.value = it }, label = "Designation")
                                if (terms.isNotEmpty()) {
                                    // The selection shows the label whose id equals `termId`, or
                                    // the raw id (for example "7") if no term matches. A pick maps
                                    // the label back to the first term with that label, and keeps
                                    // the current id if none is found.
                                    AdminStringDropdown(
                                        "Term Period",
                                        terms.map { it.label },
                                        terms.firstOrNull { it.termPeriodId == termId.value }?.label
                                            ?: termId.value.toString(),
                                        { picked -> termId.value = terms.firstOrNull { it.label == picked }?.termPeriodId ?: termId.value },
                                    )
                                }
                                // Each button takes weight 1f, so the two split the row width
                                // evenly.
                                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                                    OutlinedButton(
                                        onClick = { editing.value = null },
                                        modifier = Modifier.weight(1f),
                                        content = { Text("Cancel") },
                                    )
                                    AdminSaveButton(
                                        "Update",
                                        onClick = {
                                            scope.launch {
                                                // Any exception thrown in this block, whether from
                                                // the submit call or from reading `editing`, is
                                                // turned into a message by `parseApiError`, and
                                                // `editing` stays set.
                                                runCatching {
                                                    // The old designation and old term id are sent with
                                                    // the new ones, together with `personId` and
                                                    // `committeeId`.
                                                    submitAdminAction(
                                                        container,
                                                        "update_committee_member",
                                                        mapOf(
                                                            "committeeId" to committeeId.value,
                                                            "personId" to editing.value!!.personId,
                                                            "oldDesignation" to editing.value!!.designation,
                                                            "designation" to designation.value.trim(),
                                                            "termPeriodId" to termId.value,
                                                            "oldTermPeriodId" to editing.value!!.termPeriodId,
                                                        ),
                                                    )
                                                    // `editing` is cleared and `reloadKey` is
                                                    // incremented only after the submit returns without
                                                    // throwing.
                                                    editing.value = null
                                                    // The increment gives `reloadKey` a new value, for
                                                    // example from 3 to 4.
                                                    reloadKey.intValue += 1
                                                }.onFailure { actionMessage.value = parseApiError(it) }
                                            }
                                        },
                                    )
                                }
}
