package com.obrefen.elusutfu.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.feature.setup.ChurchServerSetupScreen
import com.obrefen.elusutfu.ui.theme.DcmDark

/** The app's steps, in the order a person meets them. */
enum class RootStep { SPLASH, CHURCH_SETUP, LOGIN, ADMIN }

/** Splash, then the church set-up when no church is stored, then the login or the stored session's portal. */
@Composable
fun DcmRoot(container: AppContainer) {
    var step by remember { mutableStateOf(RootStep.SPLASH) }
    Box(Modifier.fillMaxSize().background(DcmDark)) {
        when (step) {
            RootStep.SPLASH -> AppLaunchSplash(container, onFinished = {
                step = when {
                    !container.churchServerStore.hasChurchServer() -> RootStep.CHURCH_SETUP
                    container.tokenStore.session?.role == "admin" -> RootStep.ADMIN
                    else -> RootStep.LOGIN
                }
            })
            RootStep.CHURCH_SETUP -> ChurchServerSetupScreen(container, onChurchSelected = { step = RootStep.LOGIN })
            RootStep.LOGIN -> Unit
            RootStep.ADMIN -> AdminShell(container, onLogout = { step = RootStep.LOGIN })
        }
    }
}
