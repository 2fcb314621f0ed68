/*
 * Wraps the app's content and, when the server reports a version code above this build's, shows an
 * update dialog over it. A check runs on first composition and again on every ON_START of the
 * lifecycle owner; both write the same two remembered states, the latest version data and a
 * dismissed flag, which decide whether the dialog shows. A required update cannot be dismissed.
 * Otherwise "Later", tapping outside or "Update Now" hides the dialog until a later check again
 * finds a higher code.
 */
package com.obrefen.elusutfu.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.obrefen.elusutfu.BuildConfig
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AppVersionData
import com.obrefen.elusutfu.core.network.unwrapApi
import kotlinx.coroutines.launch

@Composable
fun AppUpdateGate(container: AppContainer, content: @Composable () -> Unit) {
    // Stays null, and so shows no dialog, until a check finds a higher version code.
    val updateInfo = remember { mutableStateOf<AppVersionData?>(null) }
    val dismissed = remember { mutableStateOf(false) }
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so it runs once each time the gate enters composition.
    LaunchedEffect(Unit) {
        checkForUpdate(container, updateInfo, dismissed)
    }

    // Check again each time the lifecycle owner is started.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) {
                // The observer callback cannot suspend, so the check is launched in the
                // composition's scope, which is cancelled when the gate leaves composition.
                scope.launch { checkForUpdate(container, updateInfo, dismissed) }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Runs when the gate leaves composition or the owner changes, so an old owner stops
        // triggering checks.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    updateInfo.value?.let { info ->
        if (!dismissed.value || info.required) {
            val dismissible = !info.required
            AlertDialog(
                onDismissRequest = { if (dismissible) dismissed.value = true },
                title = { Text("Update Available") },
                text = {
                    Text(
                        info.message
                            ?: "Version ${info.versionName} is available. Please update for the latest fixes and features.",
                    )
                },
                confirmButton = {
                    TextButton(
                        onClick = {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(info.apkUrl))
                            context.startActivity(intent)
                            if (dismissible) dismissed.value = true
                        },
                    ) { Text("Update Now") }
                },
                dismissButton = if (dismissible) {
                    { TextButton(onClick = { dismissed.value = true }) { Text("Later") } }
                } else {
                    // A null button leaves a required dialog with "Update Now" as its only action.
                    null
                },
            )
        }
    }

    // The content is always composed, with or without the dialog.
    content()
}

private suspend fun checkForUpdate(
    container: AppContainer,
    updateInfo: MutableState<AppVersionData?>,
    dismissed: MutableState<Boolean>,
) {
    // A failed request or unwrap is swallowed, leaving both states unchanged.
    runCatching {
        val data = unwrapApi(container.api.service.appVersion())
        // Only a server versionCode above this build's shows the dialog; an equal or lower code
        // leaves any earlier result and dismissal as they were.
        if (data.versionCode > BuildConfig.VERSION_CODE) {
            updateInfo.value = data
            // Clearing the flag shows the dialog again. For example, with build code 10, a server
            // code of 12 reappears on the next start even after "Later".
            dismissed.value = false
        }
    }
}
