package com.obrefen.elusutfu.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.obrefen.elusutfu.core.auth.AuthSession
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.feature.auth.LoginScreen
import com.obrefen.elusutfu.feature.auth.LoginViewModel
import com.obrefen.elusutfu.feature.setup.ChurchServerSetupScreen
import com.obrefen.elusutfu.ui.theme.DcmDark

/** The app's steps, in the order a person meets them. */
enum class RootStep { SPLASH, CHURCH_SETUP, LOGIN, MEMBER, ADMIN }

/**
 * Splash, then the church set-up when no church is stored, then the login unless a session is
 * stored, then the portal for the session's role; logging out returns to the login.
 */
@Composable
fun DcmRoot(container: AppContainer) {
    // Plain remember: a recreated activity starts again at SPLASH and runs the checks anew.
    var step by remember { mutableStateOf(RootStep.SPLASH) }
    // A null session always leads to LOGIN, and any session that is not a member's opens the admin
    // portal.
    fun portalFor(session: AuthSession?): RootStep = when {
        session == null -> RootStep.LOGIN
        session.isMember -> RootStep.MEMBER
        else -> RootStep.ADMIN
    }
    Box(Modifier.fillMaxSize().background(DcmDark)) {
        when (step) {
            RootStep.SPLASH -> AppLaunchSplash(container, onFinished = {
                step = if (container.churchServerStore.hasChurchServer()) portalFor(container.tokenStore.session) else RootStep.CHURCH_SETUP
            })
            // A session already stored still skips the login after a church is chosen.
            RootStep.CHURCH_SETUP -> ChurchServerSetupScreen(container, onChurchSelected = { step = portalFor(container.tokenStore.session) })
            RootStep.LOGIN -> StepViewModels {
                val loginViewModel: LoginViewModel = viewModel(
                    factory = object : ViewModelProvider.Factory {
                        @Suppress("UNCHECKED_CAST")
                        override fun <T : ViewModel> create(modelClass: Class<T>): T = LoginViewModel(container) as T
                    },
                )
                // A login that yields a null session stays on LOGIN.
                LoginScreen(container, loginViewModel, onLoggedIn = { step = portalFor(it) })
            }
            // Each portal gets its own StepViewModels, so moving between steps drops the view
            // models of the step left behind.
            RootStep.MEMBER -> StepViewModels { MemberShell(container, onLogout = { step = RootStep.LOGIN }) }
            RootStep.ADMIN -> StepViewModels { AdminShell(container, onLogout = { step = RootStep.LOGIN }) }
        }
    }
}

/**
 * Keeps the view models made within [content] for one visit to a step: a new visit starts them
 * afresh (the login's form, the portals' polling) and leaving the step ends them.
 */
@Composable
private fun StepViewModels(content: @Composable () -> Unit) {
    // Remembered without keys: one store for as long as this branch of the when stays composed.
    val owner = remember { object : ViewModelStoreOwner { override val viewModelStore = ViewModelStore() } }
    // Leaving the step disposes this effect, which clears the store and ends its view models.
    DisposableEffect(owner) { onDispose { owner.viewModelStore.clear() } }
    CompositionLocalProvider(LocalViewModelStoreOwner provides owner, content = content)
}
