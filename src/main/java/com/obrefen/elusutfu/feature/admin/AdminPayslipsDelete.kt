/*
 * Sends a "delete_payslip" action with the payslip's id through submitAdminAction and writes the
 * outcome into caller-owned Compose state.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminPayslipDto
import com.obrefen.elusutfu.core.network.parseApiError

internal suspend fun deleteAdminPayslip(
    container: AppContainer,
    dto: AdminPayslipDto,
    actionMessage: MutableState<String?>,
    deleting: MutableState<AdminPayslipDto?>,
    reloadKey: MutableIntState
) {
    try {
        val response = submitAdminAction(container, "delete_payslip", mapOf("id" to dto.id))
        actionMessage.value = response.message
        deleting.value = null
        // Only a successful delete increments reloadKey, so observers of its value see a change
        // just after the server accepted it.
        reloadKey.intValue += 1
    } catch (error: Throwable) {
        // Any Throwable lands here and becomes the action message via parseApiError.
        actionMessage.value = error.parseApiError()
        deleting.value = null
    }
}
