/*
 * Wraps admin screen entry and payslip deletion in small private helpers. Selecting a payslip
 * writes it into the shared deleting state, and the delete launcher hands that same state, along
 * with the message state and the reload counter, to deleteAdminPayslip inside a coroutine. The
 * composable wrappers below forward their arguments unchanged to the matching screen composables
 * and add no state of their own.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminPayslipDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Starts the delete without waiting for it: this returns as soon as the coroutine is launched, and
 * the work stops if scope is cancelled first. The target and all three states go to the block
 * of deleteAdminPayslip.
 */
private fun adminPayslipsDeleteLaunch(scope: CoroutineScope, container: AppContainer, target: AdminPayslipDto, actionMessage: MutableState<String?>, deleting: MutableState<AdminPayslipDto?>, reloadKey: MutableIntState): Unit {
    // The Job returned by launch is dropped, so the caller cannot await or cancel this one delete
    // except by cancelling the whole scope.
    scope.launch { deleteAdminPayslip(container, target, actionMessage, deleting, reloadKey) }
    return Unit
}

/**
 * Writing the slip into deleting is the only effect, and selecting again simply overwrites the
 * earlier slip; the same state object is later handed to the delete launcher.
 */
private fun selectPayslipForDelete(slip: AdminPayslipDto, deleting: MutableState<AdminPayslipDto?>): Unit {
    deleting.value = slip
    return Unit
}

// Restart entry points: each re-runs its screen when the screen's recompose scope is invalidated.
@Composable
private fun recomposeAdminAnnouncementFormScreen(container: AppContainer, modifier: Modifier): Unit {
    AdminAnnouncementFormScreen(container, modifier)
    return Unit
}

@Composable
private fun recomposeAdminAnnouncementsListScreen(container: AppContainer, modifier: Modifier): Unit {
    AdminAnnouncementsListScreen(container, modifier)
    return Unit
}

@Composable
private fun recomposeAdminBudgetScreen(container: AppContainer, modifier: Modifier): Unit {
    AdminBudgetScreen(container, modifier)
    return Unit
}

/**
 * This wrapper and the pledges wrapper also take an AdminRoute, which reaches the screen
 * unchanged.
 */
@Composable
private fun recomposeAdminChildrenScreen(container: AppContainer, route: AdminRoute, modifier: Modifier): Unit {
    AdminChildrenScreen(container, route, modifier)
    return Unit
}

@Composable
private fun recomposeAdminCommitteeMembersScreen(container: AppContainer, modifier: Modifier): Unit {
    AdminCommitteeMembersScreen(container, modifier)
    return Unit
}

@Composable
private fun recomposeAdminCommitteesListScreen(container: AppContainer, modifier: Modifier): Unit {
    AdminCommitteesListScreen(container, modifier)
    return Unit
}

/**
 * The capture and list wrappers take the distinct FinanceCaptureMode and FinanceListMode types, so
 * the compiler keeps one screen's mode from being passed to the other.
 */
@Composable
private fun recomposeAdminFinanceCaptureScreen(container: AppContainer, mode: FinanceCaptureMode, modifier: Modifier): Unit {
    AdminFinanceCaptureScreen(container, mode, modifier)
    return Unit
}

@Composable
private fun recomposeAdminFinanceListScreen(container: AppContainer, mode: FinanceListMode, modifier: Modifier): Unit {
    AdminFinanceListScreen(container, mode, modifier)
    return Unit
}

@Composable
private fun recomposeAdminMinutesScreen(container: AppContainer, modifier: Modifier): Unit {
    AdminMinutesScreen(container, modifier)
    return Unit
}

@Composable
private fun recomposeAdminPayslipsScreen(container: AppContainer, modifier: Modifier): Unit {
    AdminPayslipsScreen(container, modifier)
    return Unit
}

@Composable
private fun recomposeAdminPledgesScreen(container: AppContainer, route: AdminRoute, modifier: Modifier): Unit {
    AdminPledgesScreen(container, route, modifier)
    return Unit
}

/**
 * As in every wrapper here, the modifier is passed straight through, so any layout changes come
 * from the caller.
 */
@Composable
private fun recomposeAdminProgrammesScreen(container: AppContainer, modifier: Modifier): Unit {
    AdminProgrammesScreen(container, modifier)
    return Unit
}
