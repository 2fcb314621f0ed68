/*
 * Renders the approval card for pending users, or a notice when there are none, followed by the
 * shared status message in both cases. Each user row toggles that username in the shared selected
 * set. The approve button launches a coroutine that sends the current selection as an
 * "approve_users" action. On success it writes the server message, or an approved count, into
 * message and clears the selection. On failure it writes the parsed error into message.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminFormPendingUser
import com.obrefen.elusutfu.core.network.parseApiError
import com.obrefen.elusutfu.ui.theme.DcmGray800
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The selection and message states are owned by the caller, so they survive recomposition of this
 * card and can be read outside it.
 */
internal class AdminApproveUsersCardContent(
    private val pending: List<AdminFormPendingUser>,
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val selected: MutableState<Set<String>>,
    private val message: MutableState<String?>
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        if (this.pending.isEmpty()) {
            Text("No pending users to approve.", color = DcmGray800)
        } else {
            for (user in this.pending) {
                // Selection is keyed by username, so two pending entries with the same username
                // share one checkbox state.
                val checked = this.selected.value.contains(user.username)
                // The lambda is rebuilt only when the user changes, and it reads selected.value
                // when called, so it never works on a stale set; e.g. {a} checked with b gives {a,
                // b}, then unchecking a gives {b}.
                val onCheckedChange = remember<(Boolean) -> Unit>(user) {
                    { isChecked ->
                        val current = selected.value
                        val username = user.username
                        selected.value = if (isChecked) current + username else current - username
                    }
                }
                PendingUserRow(user, checked, onCheckedChange)
            }
            // The usernames are read from selected.value when the coroutine runs, not when the
            // lambda is created, so the request carries whatever is checked at tap time.
            val onApprove = remember<() -> Unit>(this.scope, this.container) {
                {
                    scope.launch {
                        runCatching {
                            val response = submitAdminAction(
                                container,
                                "approve_users",
                                mapOf("usernames" to selected.value.toList())
                            )
                            // If the response has neither message nor approved, the text falls
                            // back to "0 user(s) approved".
                            message.value = response.message ?: "${response.approved ?: 0} user(s) approved"
                            // The selection is cleared only after a successful response; on
                            // failure the checks stay so the user can retry.
                            selected.value = emptySet()
                        }.onFailure { message.value = parseApiError(it) }
                    }
                }
            }
            AdminSaveButton("Approve Selected", onClick = onApprove)
        }
        // This is outside the if/else, so a result or error message stays visible even after the
        // pending list becomes empty.
        AdminFormMessage(this.message.value)
    }
}
