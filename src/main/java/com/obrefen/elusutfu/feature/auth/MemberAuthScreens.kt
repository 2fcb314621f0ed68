/*
 * Three member account screens are built here: forgot password, first-time login and new-member
 * registration. Each one keeps its form in remembered mutable state and checks the input when its
 * button is clicked. It then calls a suspend method on container.authRepository inside a coroutine
 * and turns the sealed result into gold success text or red error text. All three share
 * AuthFormScaffold for the back arrow, title, subtitle and scrolling layout, and use the same gold
 * button and dark field colors. During each submit a busy flag disables the button and replaces
 * its label with a spinner until the result has been handled.
 */
package com.obrefen.elusutfu.feature.auth

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.ui.theme.DcmDarkSurface
import com.obrefen.elusutfu.ui.theme.DcmGold
import com.obrefen.elusutfu.ui.theme.DcmMuted

import kotlinx.coroutines.launch

/** Forgot-password screen. */
@Composable
fun MemberForgotPasswordScreen(
    container: AppContainer,
    onBack: () -> Unit,
) {
    // The system back gesture calls the same onBack as the scaffold's arrow icon, so both leave
    // the screen the same way.
    BackHandler(onBack = onBack)
    // Plain remember keeps these values across recompositions only; they start over whenever this
    // screen enters composition again.
    val identifier = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    val success = remember { mutableStateOf<String?>(null) }
    val isSending = remember { mutableStateOf(false) }
    // Coroutines launched from this scope are cancelled when the screen leaves composition, so a
    // pending request's result is dropped if the user backs out.
    val scope = rememberCoroutineScope()

    AuthFormScaffold(
        title = "Forgot Password",
        subtitle = "Enter your username or email and we will email you a reset link.",
        onBack = onBack,
    ) {
        OutlinedTextField(
            value = identifier.value,
            onValueChange = { identifier.value = it },
            label = { Text("Username or email") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            colors = loginFieldColors(),
        )
        // Success and error never show together after a submit, because each click clears both and
        // then sets at most one of them.
        success.value?.let {
            Text(it, color = DcmGold, style = MaterialTheme.typography.bodySmall)
        }
        error.value?.let {
            Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
        }
        Button(
            onClick = {
                scope.launch {
                    // Old messages are cleared first so that a stale success line never sits
                    // beside a new error.
                    error.value = null
                    success.value = null
                    // The button is already disabled for blank input, so this check is a second
                    // guard. isBlank treats whitespace-only text as empty, but the identifier is
                    // sent as typed, without trimming.
                    if (identifier.value.isBlank()) {
                        error.value = "Enter your username or email."
                        return@launch
                    }
                    // The button is disabled from here until the flag is reset after the when
                    // block, which blocks a second request while one is in flight.
                    isSending.value = true
                    // A Success with a null message falls back to the default text. A Failure
                    // shows its own message as given.
                    when (val result = container.authRepository.forgotPassword(identifier.value)) {
                        is AuthActionResult.Success ->
                            success.value = result.message ?: "Reset email sent. Check your inbox."
                        is AuthActionResult.Failure -> error.value = result.message
                    }
                    isSending.value = false
                }
            },
            enabled = !isSending.value && identifier.value.isNotBlank(),
            modifier = Modifier.fillMaxWidth(),
            colors = goldButtonColors(),
        ) {
            // The spinner is 20dp, so it stays inside the button's normal height in place of the
            // label.
            if (isSending.value) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            } else {
                Text("Send Reset Link", fontWeight = FontWeight.Bold)
            }
        }
    }
}

/** First-time login screen. */
@Composable
fun MemberFirstLoginScreen(
    container: AppContainer,
    onBack: () -> Unit,
    onCredentialsReady: (username: String, tempPassword: String) -> Unit,
) {
    // This screen's result leaves through onCredentialsReady rather than through a message on the
    // screen, so the caller decides where the user goes next.
    BackHandler(onBack = onBack)
    val email = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    val success = remember { mutableStateOf<String?>(null) }
    val isSubmitting = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    AuthFormScaffold(
        title = "First Time Login",
        subtitle = "Enter the email registered with the church to create your portal account.",
        onBack = onBack,
    ) {
        OutlinedTextField(
            value = email.value,
            onValueChange = { email.value = it },
            label = { Text("Registered email") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            colors = loginFieldColors(),
        )
        success.value?.let {
            Text(it, color = DcmGold, style = MaterialTheme.typography.bodySmall)
        }
        error.value?.let {
            Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
        }
        Button(
            onClick = {
                scope.launch {
                    error.value = null
                    success.value = null
                    val addr = email.value.trim()
                    if (addr.isBlank()) {
                        error.value = "Enter your registered email."
                        return@launch
                    }
                    isSubmitting.value = true
                    // firstLogin yields three outcomes here. Success hands the credentials to the
                    // caller, RegistrationFallback shows fixed guidance, and Failure shows the
                    // server message.
                    when (val result = container.authRepository.firstLogin(addr)) {
                        is FirstLoginResult.Success -> {
                            // Success sets no success text. onCredentialsReady runs while
                            // isSubmitting is still true, and the flag is cleared afterwards at
                            // the end of the coroutine.
                            val data = result.data
                            onCredentialsReady(
                                data.username.orEmpty().ifBlank { addr },
                                data.password.orEmpty(),
                            )
                        }
                        is FirstLoginResult.RegistrationFallback -> {
                            // The guidance is built as one string, and each \n\n makes a blank
                            // line between its paragraphs.
                            error.value = buildString {
                                append("No portal account found for this email.\n\n")
                                append("Members who already have church records but have not joined the church portal should sign in with the ")
                                append("Church Admin app (login.html). After signing in, go to Settings → Register Church Portal.\n\n")
                                append("To register as new church members, ask your church administrator to create your account.")
                            }
                        }
                        is FirstLoginResult.Failure -> error.value = result.message
                    }
                    // This reset runs after every branch, including Success after the caller's
                    // callback has returned.
                    isSubmitting.value = false
                }
            },
            enabled = !isSubmitting.value && email.value.isNotBlank(),
            modifier = Modifier.fillMaxWidth(),
            colors = goldButtonColors(),
        ) {
            if (isSubmitting.value) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            } else {
                Text("Create Account", fontWeight = FontWeight.Bold)
            }
        }
    }
}

/** New member registration screen. */
@Composable
fun MemberRegisterScreen(
    container: AppContainer,
    onBack: () -> Unit,
) {
    BackHandler(onBack = onBack)
    // Several fields start prefilled: Title "Mr", Gender "Male", Marital Status "Married",
    // children "0", and "Yes" for saved and baptized. Unless the user edits them, these values are
    // sent as they are.
    val fullTitle = remember { mutableStateOf("Mr") }
    val firstNames = remember { mutableStateOf("") }
    val surname = remember { mutableStateOf("") }
    val nationalId = remember { mutableStateOf("") }
    val joiningDate = remember { mutableStateOf("") }
    val residenceAddress = remember { mutableStateOf("") }
    val workAddress = remember { mutableStateOf("") }
    val cellNumber = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val gender = remember { mutableStateOf("Male") }
    val maritalStatus = remember { mutableStateOf("Married") }
    val noOfChildren = remember { mutableStateOf("0") }
    val role = remember { mutableStateOf("") }
    val savedBefore = remember { mutableStateOf("Yes") }
    val baptized = remember { mutableStateOf("Yes") }
    // This switch controls whether the home-church fields are shown and whether their keys go into
    // the payload.
    val partTime = remember { mutableStateOf(false) }
    val homeChurch = remember { mutableStateOf("") }
    val pastorName = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    val success = remember { mutableStateOf<String?>(null) }
    // The portal username and password are shown only when both are non-null, and they are cleared
    // at the start of each submit.
    val portalUser = remember { mutableStateOf<String?>(null) }
    val portalPass = remember { mutableStateOf<String?>(null) }
    val isSubmitting = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    AuthFormScaffold(
        title = "Register as New Member",
        subtitle = "Share your details below so we can connect you with the church community.",
        onBack = onBack,
    ) {
        OutlinedTextField(
            value = fullTitle.value,
            onValueChange = { fullTitle.value = it },
            label = { Text("Title") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            colors = loginFieldColors(),
        )
        OutlinedTextField(
            value = firstNames.value,
            onValueChange = { firstNames.value = it },
            label = { Text("First Name(s)") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            colors = loginFieldColors(),
        )
        OutlinedTextField(
            value = surname.value,
            onValueChange = { surname.value = it },
            label = { Text("Surname") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            colors = loginFieldColors(),
        )
        OutlinedTextField(
            value = nationalId.value,
            onValueChange = { nationalId.value = it },
            label = { Text("National ID") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            colors = loginFieldColors(),
        )
        OutlinedTextField(
            value = joiningDate.value,
            onValueChange = { joiningDate.value = it },
            label = { Text("Joining Date (yyyy-MM-dd)") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            colors = loginFieldColors(),
        )
        OutlinedTextField(
            value = residenceAddress.value,
            onValueChange = { residenceAddress.value = it },
            label = { Text("Residence Address") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            colors = loginFieldColors(),
        )
        OutlinedTextField(
            value = workAddress.value,
            onValueChange = { workAddress.value = it },
            label = { Text("Work Address") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            colors = loginFieldColors(),
        )
        OutlinedTextField(
            value = cellNumber.value,
            onValueChange = { cellNumber.value = it },
            label = { Text("Cell Number") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            colors = loginFieldColors(),
        )
        OutlinedTextField(
            value = email.value,
            onValueChange = { email.value = it },
            label = { Text("Email") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            colors = loginFieldColors(),
        )
        OutlinedTextField(
            value = gender.value,
            onValueChange = { gender.value = it },
            label = { Text("Gender (Male/Female)") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            colors = loginFieldColors(),
        )
        OutlinedTextField(
            value = maritalStatus.value,
            onValueChange = { maritalStatus.value = it },
            label = { Text("Marital Status") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            colors = loginFieldColors(),
        )
        OutlinedTextField(
            value = noOfChildren.value,
            onValueChange = { noOfChildren.value = it },
            label = { Text("Number of Children") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            colors = loginFieldColors(),
        )
        OutlinedTextField(
            value = role.value,
            onValueChange = { role.value = it },
            label = { Text("Role in Church") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            colors = loginFieldColors(),
        )
        OutlinedTextField(
            value = savedBefore.value,
            onValueChange = { savedBefore.value = it },
            label = { Text("Saved before? (Yes/No)") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            colors = loginFieldColors(),
        )
        OutlinedTextField(
            value = baptized.value,
            onValueChange = { baptized.value = it },
            label = { Text("Baptized? (Yes/No)") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            colors = loginFieldColors(),
        )
        // SpaceBetween puts the label at the left edge and the switch at the right edge of the
        // full-width row.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text("Part-time member", color = Color.White)
            Switch(checked = partTime.value, onCheckedChange = { partTime.value = it })
        }
        // Turning the switch off hides these fields but keeps their typed values. The payload
        // skips them while the switch is off.
        if (partTime.value) {
            OutlinedTextField(
                value = homeChurch.value,
                onValueChange = { homeChurch.value = it },
                label = { Text("Home Church Name") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
                colors = loginFieldColors(),
            )
            OutlinedTextField(
                value = pastorName.value,
                onValueChange = { pastorName.value = it },
                label = { Text("Home Church Pastor") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
                colors = loginFieldColors(),
            )
        }
        success.value?.let {
            Text(it, color = DcmGold, style = MaterialTheme.typography.bodySmall)
        }
        // If the server returns only one of the two credentials, neither line is shown.
        if (portalUser.value != null && portalPass.value != null) {
            Text("Portal username: ${portalUser.value}", color = Color.White, style = MaterialTheme.typography.bodySmall)
            Text("Portal password: ${portalPass.value}", color = Color.White, style = MaterialTheme.typography.bodySmall)
        }
        error.value?.let {
            Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
        }
        Button(
            onClick = {
                scope.launch {
                    // All four result fields are cleared before the check, so a failed check shows
                    // only the new error.
                    error.value = null
                    success.value = null
                    portalUser.value = null
                    portalPass.value = null
                    // Only these four fields are required, the same four that the button's enabled
                    // condition tests.
                    if (firstNames.value.isBlank() || surname.value.isBlank() || nationalId.value.isBlank() || joiningDate.value.isBlank()) {
                        error.value = "Fill in names, surname, national ID, and joining date."
                        return@launch
                    }
                    isSubmitting.value = true
                    // Gender text is reduced to a one-letter code. "female" and " Fem " both
                    // become "F", and "male" becomes "M". Any other text gives its first character
                    // in upper case, so "other" becomes "O", and empty input becomes "". Only the
                    // F and M checks use the trimmed text.
                    val gen = gender.value.trim().lowercase()
                    val genderCode = when {
                        gen.startsWith("f") -> "F"
                        gen.startsWith("m") -> "M"
                        else -> gender.value.uppercase().take(1)
                    }
                    // Keys are snake_case. Text values are trimmed, while the children count is an
                    // Int and the yes/no fields are Booleans.
                    val payload = buildMap<String, Any?> {
                        put("full_title", fullTitle.value.trim())
                        put("first_names", firstNames.value.trim())
                        put("surname", surname.value.trim())
                        put("national_id", nationalId.value.trim())
                        put("joining_date", joiningDate.value.trim())
                        put("residence_address", residenceAddress.value.trim())
                        put("work_address", workAddress.value.trim())
                        put("cell_number", cellNumber.value.trim())
                        put("email", email.value.trim())
                        put("gender", genderCode)
                        put("marital_status", maritalStatus.value.trim())
                        // ministry is always sent as an empty string, because the form has no
                        // field for it.
                        put("ministry", "")
                        put("role_in_church", role.value.trim())
                        // Unparsable text falls back to 0, so "two", "" and " 3" (untrimmed) all
                        // send 0, while "3" sends 3.
                        put("no_of_children", noOfChildren.value.toIntOrNull() ?: 0)
                        // Any answer that starts with "y" after trimming and lowercasing counts as
                        // true, so "Yes", "y" and "yeah" are true. "No" and "" are false. The same
                        // rule is used for baptized.
                        put("saved_before", savedBefore.value.trim().lowercase().startsWith("y"))
                        put("baptized", baptized.value.trim().lowercase().startsWith("y"))
                        // is_new_member is always true on this screen.
                        put("is_new_member", true)
                        put("part_time_member", partTime.value)
                        // The home-church keys are present only for part-time members, not sent as
                        // empty values.
                        if (partTime.value) {
                            put("home_church_name", homeChurch.value.trim())
                            put("home_church_pastor", pastorName.value.trim())
                        }
                    }
                    when (val result = container.authRepository.registerProspectiveMember(payload)) {
                        is AuthActionResult.Success -> {
                            success.value = result.message ?: "Registration submitted. You can now log in."
                            // Null portalCredentials leave both values null, so the credential
                            // lines stay hidden.
                            portalUser.value = result.portalCredentials?.username
                            portalPass.value = result.portalCredentials?.password
                            // Only the four required fields are cleared, which disables the button
                            // again until they are filled in. All other fields keep their values.
                            firstNames.value = ""
                            surname.value = ""
                            nationalId.value = ""
                            joiningDate.value = ""
                        }
                        is AuthActionResult.Failure -> error.value = result.message
                    }
                    // Reached after both Success and Failure, which brings back the button label
                    // in place of the spinner.
                    isSubmitting.value = false
                }
            },
            enabled = !isSubmitting.value && firstNames.value.isNotBlank() && surname.value.isNotBlank() && nationalId.value.isNotBlank() && joiningDate.value.isNotBlank(),
            modifier = Modifier.fillMaxWidth(),
            colors = goldButtonColors(),
        ) {
            if (isSubmitting.value) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            } else {
                Text("Submit Registration", fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * Lays out the shared frame for the screens: a full-size column that scrolls vertically, with 24dp
 * padding. content() is called inside the Column, so everything each screen emits becomes a child
 * of that column and gets the same 12dp spacing below the header and subtitle. onBack is wired
 * only to the arrow icon; each screen registers its own BackHandler.
 */
@Composable
private fun AuthFormScaffold(
    title: String,
    subtitle: String,
    onBack: () -> Unit,
    content: @Composable () -> Unit,
) {
    // verticalScroll comes before padding, so the 24dp inset is part of the scrolled content and
    // moves with it rather than staying fixed at the edges.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The arrow and the title share one row, centered vertically, so the gold title sits level
        // with the icon button.
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
            }
            Text(title, color = DcmGold, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        }
        Text(subtitle, color = DcmMuted, style = MaterialTheme.typography.bodyMedium)
        // Screens emit their fields and buttons here, after the header and subtitle.
        content()
    }
}

/** Gold buttons with black labels. */
@Composable
private fun goldButtonColors(): ButtonColors =
    ButtonDefaults.buttonColors(containerColor = DcmGold, contentColor = Color.Black)

/** Outlined field colors for the dark auth forms. */
@Composable
fun loginFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = Color.White,
    unfocusedTextColor = Color.White,
    focusedContainerColor = DcmDarkSurface,
    unfocusedContainerColor = DcmDarkSurface,
    focusedBorderColor = DcmGold,
    unfocusedBorderColor = DcmMuted,
    focusedLabelColor = DcmGold,
    cursorColor = DcmGold,
)
