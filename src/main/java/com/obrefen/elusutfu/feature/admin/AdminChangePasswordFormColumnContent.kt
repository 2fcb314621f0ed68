/*
 * Renders the admin change-password form inside a column: three text fields bound to caller-owned
 * MutableState holders, a fixed password-rule hint, a save button and a status line. The button
 * launches a coroutine on the caller's scope. That coroutine sends the three values under the
 * "change_password" action through submitAdminAction, then writes either the response message or a
 * parsed error into the shared message state, which AdminFormMessage shows.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.ui.theme.DcmGray800

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Fields, hint, save button and status message of the admin change-password form card.
 */
@Suppress("FunctionName")
@Composable
internal fun ColumnScope.AdminChangePasswordFormColumnContent(
    scope: CoroutineScope,
    container: AppContainer,
    onLogout: () -> Unit,
    oldPassword: MutableState<String>,
    newPassword: MutableState<String>,
    confirmPassword: MutableState<String>,
    message: MutableState<String?>,
) {
    AdminFormTextField(
        value = oldPassword.value,
        onValueChange = { oldPassword.value = it },
        label = "Current Password",
    )
    AdminFormTextField(
        value = newPassword.value,
        onValueChange = { newPassword.value = it },
        label = "New Password",
    )
    AdminFormTextField(
        value = confirmPassword.value,
        onValueChange = { confirmPassword.value = it },
        label = "Confirm New Password",
    )
    Text(
        text = "Password must be 8+ characters with upper, lower, number and special character.",
        color = DcmGray800,
    )
    AdminSaveButton(
        label = "Update Password",
        onClick = {
            scope.launch {
                try {
                    // Values go out exactly as typed, without trimming, so leading or trailing
                    // spaces become part of the password; the rule in the hint text is not checked
                    // here.
                    val payload = mapOf(
                        "oldPassword" to oldPassword.value,
                        "newPassword" to newPassword.value,
                        "confirmPassword" to confirmPassword.value,
                    )
                    val response = submitAdminAction(container, "change_password", payload)
                    // When the server returns no message, the fixed fallback text is shown
                    // instead.
                    message.value = response.message ?: "Password updated"
                    // Fields are cleared only after a successful response; on failure the typed
                    // values stay so the user can correct them.
                    oldPassword.value = ""
                    newPassword.value = ""
                    confirmPassword.value = ""
                    // The caller's logout runs last, after the message is set and the fields are
                    // emptied.
                    if (response.requiresLogout) onLogout()
                } catch (error: Throwable) {
                    // Any thrown error, including a network failure, is turned into readable text
                    // here instead of propagating out of the coroutine.
                    message.value = parseApiError(error)
                }
            }
        },
    )
    AdminFormMessage(
        message = message.value,
    )
}
