/*
 * Picks which member screen to compose from the tab held in a shared MutableState. Writing a new
 * tab to that state recomposes this body with the matching screen. The notification and message
 * screens also get the view model's count refresh.
 */
package com.obrefen.elusutfu.feature.member

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.obrefen.elusutfu.core.data.AppContainer

@Composable
fun MemberPortalBody(
    container: AppContainer,
    activeTabState: MutableState<MemberPortalTab>,
    viewModel: MemberPortalViewModel
) {
    // The when covers every enum value without an else, so adding a tab fails to compile until it
    // gets a branch here.
    when (activeTabState.value) {
        MemberPortalTab.ANNOUNCEMENTS -> MemberAnnouncementsScreen(container)
        // Passing a lambda that writes activeTabState lets this screen switch tabs itself, without
        // going through the caller.
        MemberPortalTab.NOTIFICATIONS -> MemberNotificationsScreen(
            container = container,
            onNavigateToTab = { activeTabState.value = it },
            onRefreshCounts = viewModel::refreshNotificationCounts
        )
        MemberPortalTab.MESSAGES -> MemberMessagesScreen(
            container = container,
            onRefreshCounts = viewModel::refreshNotificationCounts
        )
        MemberPortalTab.RAFFLE -> MemberRafflesScreen(container)
        MemberPortalTab.LIVE_RADIO -> MemberRadioScreen(container)
        // The Bible tab shows no content in this area.
        MemberPortalTab.BIBLE -> {}
        MemberPortalTab.PROFILE -> MemberProfileViewScreen(container)
        MemberPortalTab.COMMITMENT -> MemberCommitmentScreen(container)
        MemberPortalTab.TITHE -> MemberTitheScreen(container)
        MemberPortalTab.PLEDGES -> MemberPledgesScreen(container)
        MemberPortalTab.PROGRAM -> MemberProgramScreen(container)
    }
}
