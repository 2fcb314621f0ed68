/*
 * Hosts the signed-in member area. It builds two view models from the shared container and keeps
 * tab, menu, editor and exit state locally, then shows either the full-screen profile editor or a
 * scaffold with a bottom bar, sync banner, greeting, tab body and footer. On first composition it
 * makes sure the notification channel exists, may ask for notification permission, refreshes
 * portal data and checks whether radio is live. Back presses close the editor first, then return
 * to announcements, then need a second press to finish the activity.
 */
package com.obrefen.elusutfu.feature.member

import android.Manifest
import android.app.Activity
import android.os.Build
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.unwrapApi
import com.obrefen.elusutfu.ui.components.SyncStatusBanner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun MemberPortalShell(
    container: AppContainer,
    onLogout: () -> Unit,
) {
    // Only the tab survives configuration changes and process recreation; menu, editor and exit
    // state reset to their defaults.
    // The state itself is handed to the page content, so a notification can switch the tab.
    val activeTabState = rememberSaveable { mutableStateOf(MemberPortalTab.default) }
    // activeTab delegates to the same state object that is passed to MemberPortalBody, so a tab
    // change made on either side is seen by both.
    var activeTab by activeTabState
    // The main menu and the avatar menu never stay open together, because each toggle callback
    // below closes the other one.
    var menuExpanded by remember { mutableStateOf(false) }
    var avatarMenuExpanded by remember { mutableStateOf(false) }
    var profileEditOpen by remember { mutableStateOf(false) }
    // This stays false unless the radio status call below succeeds and reports isLive as true.
    var isLiveRadio by remember { mutableStateOf(false) }

    // The factory ignores modelClass and builds MemberPortalViewModel. viewModel() keeps one
    // instance per ViewModelStoreOwner, so the factory runs only when no instance exists yet.
    val viewModel: MemberPortalViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                MemberPortalViewModel(container) as T
        },
    )
    val portalState by viewModel.uiState.collectAsState()
    val homeViewModel: MemberHomeViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                MemberHomeViewModel(container) as T
        },
    )
    val homeState by homeViewModel.uiState.collectAsState()
    val branding by container.brandingStore.branding.collectAsState()
    val context = LocalContext.current
    // The first back press on the announcements tab sets this flag. A tab change clears it, so the
    // user must press back twice in a row to leave.
    var pendingExit by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // The result callback is empty, so a grant or a denial is not acted on in this composable.
    val notificationPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
    ) {}

    LaunchedEffect(Unit) {
        container.notificationTrayManager.ensureChannel()
        // A runtime grant for posting notifications exists only from API 33 (TIRAMISU) onward. On
        // older versions the request is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !container.notificationTrayManager.hasPermission()
        ) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    // Return from profile editor to dashboard
    BackHandler(enabled = profileEditOpen) { profileEditOpen = false }

    // This handler's enabled flag is the opposite of the editor handler's, so only one of the two
    // is active at a time. For example, on Messages the first back goes to Announcements, the next
    // shows the toast, and a third finishes the activity. If the context is not an Activity, the
    // last step does nothing.
    BackHandler(enabled = !profileEditOpen) {
        when {
            activeTab != MemberPortalTab.ANNOUNCEMENTS -> {
                activeTab = MemberPortalTab.ANNOUNCEMENTS
                pendingExit = false
            }
            pendingExit -> (context as? Activity)?.finish()
            else -> {
                pendingExit = true
                Toast.makeText(context, "Press back again to exit", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // This effect is keyed on activeTab, so it runs on first composition and again after every tab
    // change. It clears any pending exit and reloads the unread badge counts.
    LaunchedEffect(activeTab) {
        pendingExit = false
        viewModel.refreshNotificationCounts()
    }

    // runCatching absorbs any exception from the radio call or from unwrapApi, so a failure leaves
    // isLive at false. The comparison with true treats a null isLive as not live.
    LaunchedEffect(Unit) {
        viewModel.refresh()
        runCatching {
            val radio = unwrapApi(container.api.service.memberRadioStatus())
            isLiveRadio = radio.isLive == true
        }
    }

    // This returns early, so while the editor is open the scaffold and bottom bar are not
    // composed. The editor closes through its own callback or through the back handler.
    if (profileEditOpen) {
        PortalGradientBackground {
            Column(
                Modifier
                    .fillMaxSize()
                    .padding(top = 8.dp),
            ) {
                MemberProfileScreen(
                    container = container,
                    onNavigateToFullProfile = { profileEditOpen = false },
                )
            }
        }
        return
    }

    Scaffold(
        bottomBar = {
            MemberPortalBottomBar(
                initials = portalState.initials,
                photoUrl = portalState.photoUrl,
                unreadMessages = portalState.unreadMessages,
                unreadNotifications = portalState.unreadNotifications,
                isLiveRadio = isLiveRadio,
                menuExpanded = menuExpanded,
                avatarMenuExpanded = avatarMenuExpanded,
                onMenuToggle = {
                    menuExpanded = !menuExpanded
                    avatarMenuExpanded = false
                },
                onMenuDismiss = { menuExpanded = false },
                onNavSelect = { tab ->
                    activeTab = tab
                    menuExpanded = false
                },
                activeTab = activeTab,
                onSelectAnnouncements = {
                    activeTab = MemberPortalTab.ANNOUNCEMENTS
                },
                onSelectLiveRadio = { activeTab = MemberPortalTab.LIVE_RADIO },
                onSelectNotifications = { activeTab = MemberPortalTab.NOTIFICATIONS },
                onSelectMessages = { activeTab = MemberPortalTab.MESSAGES },
                onAvatarToggle = {
                    avatarMenuExpanded = !avatarMenuExpanded
                    menuExpanded = false
                },
                onAvatarDismiss = { avatarMenuExpanded = false },
                onEditProfile = {
                    avatarMenuExpanded = false
                    profileEditOpen = true
                },
                onLogout = { handleLogout(scope, container, onLogout) },
            )
        },
        containerColor = PortalGradientTop,
    ) { padding ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            SyncStatusBanner(status = homeState.syncStatus)
            // The greeting is hidden on the Bible tab and whenever the display name is blank.
            if (portalState.displayName.isNotBlank() &&
                activeTab != MemberPortalTab.BIBLE
            ) {
                Text(
                    text = "Welcome back, ${portalState.displayName}",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    color = PortalSubtle,
                    fontSize = 12.sp,
                )
            }
            Box(
                Modifier
                    .weight(1f)
                    .fillMaxWidth(),
            ) {
                // The Bible tab is drawn without the gradient background and without
                // MemberPortalBody. Every other tab goes through MemberPortalBody, which gets the
                // shared tab state.
                if (activeTab == MemberPortalTab.BIBLE) {
                    MemberBibleScreen(container = container, modifier = Modifier.fillMaxSize())
                } else {
                    PortalGradientBackground {
                        MemberPortalBody(
                            container = container,
                            activeTabState = activeTabState,
                            viewModel = viewModel,
                        )
                    }
                }
            }
            PortalFooter(churchName = branding.churchName)
        }
    }
}

/**
 * The caller's onLogout runs only after authRepository.logout() returns, so it is skipped if
 * logout throws. The scope comes from rememberCoroutineScope, so it is cancelled when the shell
 * leaves composition.
 */
private fun handleLogout(
    scope: CoroutineScope,
    container: AppContainer,
    onLogout: () -> Unit,
) {
    scope.launch {
        container.authRepository.logout()
        onLogout()
    }
}

/**
 * This shows the same content as MemberMomoScreen and passes through the container and modifier
 * unchanged.
 */
@Composable
fun MemberTitheScreen(
    container: AppContainer,
    modifier: Modifier = Modifier,
) {
    MemberMomoScreen(container = container, modifier = modifier)
}
