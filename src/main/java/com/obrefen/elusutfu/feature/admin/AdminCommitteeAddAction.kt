/*
 * Submits a new committee as an "add_committee" admin action and writes the result text into the
 * shared message state.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableState

import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.parseApiError

internal class AdminCommitteeAddAction(
    private val container: AppContainer,
    private val committeeId: MutableState<String>,
    private val committeeName: MutableState<String>,
    private val message: MutableState<String?>,
) {
    suspend operator fun invoke() {
        try {
            val values = buildMap {
                put("committeeId", committeeId.value.trim())
                put("committeeName", committeeName.value.trim())
            }
            val res = submitAdminAction(container, "add_committee", values)
            message.value = res.message ?: "Committee added"
            // Inputs are cleared only after success, so a failed add leaves them in place for a
            // retry.
            committeeId.value = ""
            committeeName.value = ""
        } catch (e: Throwable) {
            message.value = parseApiError(e)
        }
    }
}
