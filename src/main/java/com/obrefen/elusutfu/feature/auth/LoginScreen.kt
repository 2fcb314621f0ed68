/*
 * Builds the Compose sign-in screen. LoginScreen keeps two remembered route values, one for guest
 * pages and one for member pages, and shows the guest Bible or radio page, then the register,
 * forgot-password or first-login page, and otherwise the login form. The form draws its fields
 * from LoginUiState and passes every edit, mode switch and login press to LoginViewModel. The
 * navigation callbacks it gets only set those local route values, and the next recomposition picks
 * the page. GuestFeatureScreen adds a back bar and system-back handling around a guest page, and
 * both lead back to the form.
 */
package com.obrefen.elusutfu.feature.auth

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.filled.AutoStories
import androidx.compose.material.icons.filled.Radio
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.obrefen.elusutfu.core.auth.AuthSession
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.feature.member.MemberBibleScreen
import com.obrefen.elusutfu.feature.member.MemberRadioScreen
import com.obrefen.elusutfu.feature.member.PortalGradientBackground
import com.obrefen.elusutfu.ui.theme.DcmGold
import com.obrefen.elusutfu.ui.theme.DcmMuted

@Composable
fun LoginScreen(
    container: AppContainer,
    viewModel: LoginViewModel,
    onLoggedIn: (AuthSession) -> Unit
) {
    // collectAsState recomposes this screen on every uiState emission, so the form always draws
    // from the latest LoginUiState snapshot.
    val state by viewModel.uiState.collectAsState()
    // Both route values are held with remember, so they live only as long as this composition.
    // Changing either one triggers the recomposition that picks the page below.
    var memberRoute by remember { mutableStateOf(MemberAuthRoute.LOGIN) }
    var guestRoute by remember { mutableStateOf(LoginGuestRoute.NONE) }

    // Guest routes are checked before member routes, so a guest page takes priority over every
    // member page.
    when (guestRoute) {
        LoginGuestRoute.BIBLE -> {
            GuestFeatureScreen(
                title = "Bible",
                onBack = { guestRoute = LoginGuestRoute.NONE }
            ) {
                MemberBibleScreen(container = container, modifier = Modifier.fillMaxSize(), guestMode = true)
            }
            // Returning early means the form is not composed at all. Its own remembered state,
            // such as password visibility, starts fresh when the user comes back.
            return
        }
        LoginGuestRoute.RADIO -> {
            GuestFeatureScreen(
                title = "Live Radio",
                onBack = { guestRoute = LoginGuestRoute.NONE }
            ) {
                // Only the radio page gets the gradient background wrapper here. The Bible page is
                // placed directly in the guest frame.
                PortalGradientBackground(modifier = Modifier.fillMaxSize()) {
                    MemberRadioScreen(container = container, guestMode = true)
                }
            }
            return
        }
        else -> Unit
    }

    // Reached only when guestRoute is NONE. Each non-LOGIN case replaces the whole screen, and its
    // onBack sets the route back to LOGIN.
    when (memberRoute) {
        MemberAuthRoute.REGISTER -> {
            MemberRegisterScreen(
                container = container,
                onBack = { memberRoute = MemberAuthRoute.LOGIN }
            )
            return
        }

        MemberAuthRoute.FORGOT_PASSWORD -> {
            MemberForgotPasswordScreen(
                container = container,
                onBack = { memberRoute = MemberAuthRoute.LOGIN }
            )
            return
        }

        // The first-login page hands back a username and password through onCredentialsReady. They
        // go to the view model before the route switches back. The form's fields read
        // state.username and state.password, so whatever applyCredentials stores appears there.
        MemberAuthRoute.FIRST_LOGIN -> {
            MemberFirstLoginScreen(
                container = container,
                onBack = { memberRoute = MemberAuthRoute.LOGIN },
                onCredentialsReady = { username, password ->
                    viewModel.applyCredentials(username, password)
                    memberRoute = MemberAuthRoute.LOGIN
                }
            )
            return
        }

        // LOGIN falls through to the form below. The when statement lists every route, so no case
        // is left without a branch.
        MemberAuthRoute.LOGIN -> Unit
    }

    // The route lambdas only change local state. Opening a page is therefore just a recomposition
    // that takes one of the early returns above.
    LoginFormContent(
        container = container,
        viewModel = viewModel,
        state = state,
        onLoggedIn = onLoggedIn,
        onRegister = { memberRoute = MemberAuthRoute.REGISTER },
        onForgotPassword = { memberRoute = MemberAuthRoute.FORGOT_PASSWORD },
        onFirstLogin = { memberRoute = MemberAuthRoute.FIRST_LOGIN },
        onOpenBible = { guestRoute = LoginGuestRoute.BIBLE },
        onOpenRadio = { guestRoute = LoginGuestRoute.RADIO }
    )
}

/**
 * Frames a guest page with a gold back arrow and title above it. The arrow and the system back
 * gesture both call the same onBack, which returns to the login form.
 */
@Composable
private fun GuestFeatureScreen(
    title: String,
    onBack: () -> Unit,
    content: @Composable () -> Unit
) {
    // BackHandler intercepts system back only while this frame is in composition. Without it, back
    // would leave the login screen instead of closing the guest page.
    BackHandler(onBack = onBack)

    Column(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack) {
                Icon(imageVector = Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "Back", tint = DcmGold)
            }
            Text(
                text = title,
                color = DcmGold,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
        }
        // weight(1f) gives the content all the height left under the top bar. The Box lets content
        // that uses fillMaxSize fill exactly that area.
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            content()
        }
    }
}

/**
 * Draws the login form. The only state it keeps of its own is password visibility; every other
 * value comes from state, and every change goes through viewModel or one of the navigation
 * callbacks.
 */
@Composable
private fun LoginFormContent(
    container: AppContainer,
    viewModel: LoginViewModel,
    state: LoginUiState,
    onLoggedIn: (AuthSession) -> Unit,
    onRegister: () -> Unit,
    onForgotPassword: () -> Unit,
    onFirstLogin: () -> Unit,
    onOpenBible: () -> Unit,
    onOpenRadio: () -> Unit
) {
    // Local UI flag. It is not part of LoginUiState, so the view model never sees whether the
    // password is shown.
    var showPassword by remember { mutableStateOf(false) }
    // Branding is collected separately from the login state. A blank churchName falls back to the
    // default title in the subtitle below.
    val branding by container.brandingStore.branding.collectAsState()

    // Vertical scrolling keeps the lower controls reachable on short screens. This matters when
    // the guest buttons, the MFA field and both messages are showing at once.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Any mode other than MEMBER is titled as admin login.
        Text(
            text = if (state.loginMode == LoginMode.MEMBER) "Member Login" else "Admin Login",
            color = DcmGold,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineSmall
        )
        Text(
            text = branding.churchName.ifBlank { "Digital Church Management" },
            color = DcmMuted,
            style = MaterialTheme.typography.bodyMedium
        )
        // The guest Bible and radio shortcuts appear only in member mode. Admin mode shows just
        // the credentials form.
        if (state.loginMode == LoginMode.MEMBER) {
            Spacer(Modifier.height(16.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                OutlinedButton(
                    onClick = onOpenBible,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = DcmGold)
                ) {
                    Icon(
                        imageVector = Icons.Default.AutoStories,
                        contentDescription = null,
                        tint = DcmGold,
                        modifier = Modifier.size(18.dp)
                    )
                    Spacer(Modifier.size(6.dp))
                    Text("Bible")
                }
                OutlinedButton(
                    onClick = onOpenRadio,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = DcmGold)
                ) {
                    Icon(
                        imageVector = Icons.Default.Radio,
                        contentDescription = null,
                        tint = DcmGold,
                        modifier = Modifier.size(18.dp)
                    )
                    Spacer(Modifier.size(6.dp))
                    Text("Live Radio")
                }
            }
        }

        Spacer(Modifier.height(24.dp))

        // Both segments report selection from state.loginMode, so exactly one is highlighted. The
        // itemShape index and count of 2 round only the outer corners of the pair.
        SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
            SegmentedButton(
                selected = state.loginMode == LoginMode.MEMBER,
                onClick = { viewModel.onLoginModeChange(LoginMode.MEMBER) },
                shape = SegmentedButtonDefaults.itemShape(index = 0, count = 2),
                label = { Text("Member") }
            )
            SegmentedButton(
                selected = state.loginMode == LoginMode.ADMIN,
                onClick = { viewModel.onLoginModeChange(LoginMode.ADMIN) },
                shape = SegmentedButtonDefaults.itemShape(index = 1, count = 2),
                label = { Text("Admin") }
            )
        }

        Spacer(Modifier.height(20.dp))

        // One field and one state value serve both modes. Only the label changes, to an email
        // address in member mode and a username in admin mode, so switching mode keeps what was
        // typed.
        OutlinedTextField(
            value = state.username,
            onValueChange = viewModel::onUsernameChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(if (state.loginMode == LoginMode.MEMBER) "Email Address" else "Username") },
            singleLine = true,
            colors = loginFieldColors()
        )

        Spacer(Modifier.height(12.dp))

        // Masking changes only what is drawn. state.password always holds the plain text, whatever
        // showPassword is.
        OutlinedTextField(
            value = state.password,
            onValueChange = viewModel::onPasswordChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Password") },
            trailingIcon = {
                IconButton(onClick = { showPassword = !showPassword }) {
                    Icon(
                        imageVector = if (showPassword) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                        contentDescription = "Toggle password visibility"
                    )
                }
            },
            visualTransformation = if (showPassword) VisualTransformation.None else PasswordVisualTransformation(),
            singleLine = true,
            colors = loginFieldColors()
        )

        if (state.loginMode == LoginMode.MEMBER) {
            // Tapping anywhere on the row flips the current rememberMe value, so the label also
            // toggles the box. The Checkbox itself passes its new checked value to the same
            // handler.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)
                    .clickable { viewModel.onRememberMeChange(!state.rememberMe) },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Checkbox(
                    checked = state.rememberMe,
                    onCheckedChange = viewModel::onRememberMeChange,
                    colors = CheckboxDefaults.colors(
                        checkedColor = DcmGold,
                        uncheckedColor = DcmMuted,
                        checkmarkColor = Color.Black
                    )
                )
                Text(
                    text = "Remember me",
                    modifier = Modifier.padding(start = 4.dp),
                    color = Color.White,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }

        // The MFA code field appears only once the state carries a non-blank mfaToken. The same
        // check relabels the main button, so one button serves both the password step and the code
        // step.
        if (!state.mfaToken.isNullOrBlank()) {
            Spacer(Modifier.height(12.dp))
            OutlinedTextField(
                value = state.mfaCode,
                onValueChange = viewModel::onMfaCodeChange,
                modifier = Modifier.fillMaxWidth(),
                label = { Text("MFA Code") },
                singleLine = true,
                colors = loginFieldColors()
            )
        }

        // Info message and error message are independent. Both can show at once, with the info
        // message in gold above the error message.
        state.message?.let {
            Spacer(Modifier.height(12.dp))
            Text(it, color = DcmGold, style = MaterialTheme.typography.bodySmall)
        }
        state.errorMessage?.let {
            Spacer(Modifier.height(12.dp))
            Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
        }

        Spacer(Modifier.height(24.dp))

        // The button is disabled while isLoading is true, so further presses cannot start another
        // login call until that flag clears. onLoggedIn is passed through to viewModel.login
        // unchanged.
        Button(
            onClick = { viewModel.login(onLoggedIn) },
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isLoading,
            colors = ButtonDefaults.buttonColors(containerColor = DcmGold, contentColor = Color.Black)
        ) {
            // While loading, the spinner replaces the label inside the disabled button.
            if (state.isLoading) {
                CircularProgressIndicator(color = Color.Black, strokeWidth = 2.dp)
            } else {
                Text(if (state.mfaToken.isNullOrBlank()) "Login" else "Verify MFA")
            }
        }

        // Password recovery, first-login and registration links exist only in member mode. Each
        // one only switches memberRoute through its callback.
        if (state.loginMode == LoginMode.MEMBER) {
            Spacer(Modifier.height(12.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                TextButton(onClick = onForgotPassword) {
                    Text("I forgotten my password")
                }
                TextButton(onClick = onFirstLogin) {
                    Text("First login")
                }
            }

            HorizontalDivider(
                modifier = Modifier.padding(vertical = 8.dp),
                color = DcmMuted.copy(alpha = 0.3f)
            )

            Text(
                text = "New Member?",
                modifier = Modifier.fillMaxWidth(),
                color = Color.White,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(8.dp))
            // The button has a transparent container, so it reads as a gold link. Pressing it
            // opens MemberRegisterScreen through onRegister.
            Button(
                onClick = onRegister,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                    contentColor = DcmGold
                )
            ) {
                Text("Register (coming soon)")
            }
            Text(
                text = "First time here? Share your details and we'll help you get plugged in.",
                color = DcmMuted,
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.Center
            )
        }
    }
}
