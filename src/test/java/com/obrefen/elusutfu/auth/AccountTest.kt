/*
 * Runs the login screen's account jobs against the seeded church accounts: member login with and
 * without remembering credentials, error messages, admin MFA, registration, first login and
 * password reset. Each test starts on the member login form through openLogin and acts through the
 * UI. It then checks app state through appContainer's tokenStore and syncRepository as well as the
 * text on screen. The private helpers find fields by label, fill the login form, and log out
 * through the avatar menu.
 */
package com.obrefen.elusutfu.auth

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.AnnotatedString
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obrefen.elusutfu.appContainer
import com.obrefen.elusutfu.core.data.local.SyncStatus
import com.obrefen.elusutfu.mainActivityRule
import com.obrefen.elusutfu.newComposeRule
import com.obrefen.elusutfu.signInAsAdminThroughTheForm
import com.obrefen.elusutfu.useStandInChurch
import com.obrefen.elusutfu.waitUntilDone
import com.obrefen.elusutfu.waitForText
import dcm.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Each account job from the login screen, against the stand-in's accounts. */
@RunWith(AndroidJUnit4::class)
class AccountTest {
    val compose = newComposeRule()

    @get:Rule
    val rules = mainActivityRule(compose) { useStandInChurch() }

    /**
     * Matching both a text action and the label skips plain text with the same words; onNode needs
     * exactly one such node.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    private fun openLogin() = compose.waitForText(compose, "Member Login")

    private fun typeLogin(username: String, password: String) {
        field("Email Address").performTextReplacement(username)
        field("Password").performTextReplacement(password)
    }

    /**
     * initials is the avatar's visible text, which opens the menu holding Logout.
     */
    private fun logOutFromTheAvatarMenu(initials: String) {
        compose.onNodeWithText(initials).performClick()
        compose.onNodeWithText("Logout").performClick()
        compose.waitForText(compose, "Member Login")
    }

    @Test
    fun memberLoginRemembersCredentialsOnlyWhenTicked() {
        openLogin()
        typeLogin("thandi@grace.example", "member123")
        compose.onNodeWithText("Remember me").performScrollTo().performClick()
        compose.onNodeWithText("Login").performScrollTo().performClick()
        compose.waitForText(compose, "Welcome back, Thandi Dlamini")
        // Ticking Remember me before login stores the email and password as a pair.
        assertEquals(("thandi@grace.example" to "member123"), appContainer.tokenStore.getRememberedCredentials())
        // Logging out from the avatar menu returns to the login form, prefilled.
        logOutFromTheAvatarMenu("TD")
        assertNull(appContainer.tokenStore.session)
        field("Email Address").assertTextContains("thandi@grace.example")
        compose.onNodeWithText("Remember me").performScrollTo().performClick()
        // Unticking on the login form clears the stored pair at once, before any new login.
        assertNull(appContainer.tokenStore.getRememberedCredentials())
        // Signed in again without the tick, the member leaves an empty form behind.
        compose.onNodeWithText("Login").performScrollTo().performClick()
        compose.waitForText(compose, "Welcome back, Thandi Dlamini")
        logOutFromTheAvatarMenu("TD")
        // Comparing EditableText with an empty AnnotatedString proves the fields hold no input,
        // since hasText would still match their labels.
        val empty = SemanticsMatcher.expectValue(SemanticsProperties.EditableText, AnnotatedString(""))
        field("Email Address").assert(empty)
        field("Password").assert(empty)
    }

    @Test
    fun emptyAndWrongPasswordShowTheirMessages() {
        openLogin()
        compose.onNodeWithText("Login").performScrollTo().performClick()
        // This message is asserted without waiting, so it must appear right after the click. The
        // wrong-password message below is waited for instead.
        compose.onNodeWithText("Enter username and password.").assertExists()
        typeLogin("thandi@grace.example", "wrong")
        compose.onNodeWithText("Login").performScrollTo().performClick()
        compose.waitForText(compose, "Invalid username or password.")
        assertNull(appContainer.tokenStore.session)
    }

    @Test
    fun adminLoginAsksForTheMfaCode() {
        openLogin()
        compose.signInAsAdminThroughTheForm()
        // The session appears only after the MFA step inside the form helper, and its role must be
        // admin.
        compose.waitUntilDone { appContainer.tokenStore.session != null }
        assertEquals("admin", appContainer.tokenStore.session?.role)
    }

    @Test
    fun adminWithoutMfaSetUpIsTold() {
        openLogin()
        compose.onNodeWithText("Admin").performClick()
        field("Username").performTextReplacement("newadmin")
        field("Password").performTextReplacement("newadmin123")
        compose.onNodeWithText("Login").performScrollTo().performClick()
        // An admin account with no MFA set up is refused with this message instead of being asked
        // for a code.
        compose.waitForText(compose, "Set up two-factor sign-in on the church website first.")
    }

    @Test
    fun registerShowsPortalCredentialsThatOpenTheNewMembersPortal() {
        openLogin()
        compose.onNodeWithText("Register (coming soon)").performScrollTo().performClick()
        field("First Name(s)").performTextInput("Lindiwe")
        field("Surname").performTextInput("Mamba")
        field("National ID").performTextInput("9001015800087")
        field("Joining Date (yyyy-MM-dd)").performTextInput("2026-01-04")
        field("Email").performScrollTo().performTextInput("lindiwe@grace.example")
        compose.onNodeWithText("Submit Registration").performScrollTo().performClick()
        compose.waitForText(compose, "Registration received for Lindiwe Mamba.")
        compose.onNodeWithText("Portal username: lindiwe@grace.example").assertExists()
        // The generated password is read back from the server's accounts. single fails if this
        // email has more than one account.
        val password = StandInServer.accounts.single { it.username == "lindiwe@grace.example" }.password
        compose.onNodeWithText("Portal password: $password").assertExists()
        // The new member signs in with them, and the portal's sync finds their record.
        compose.onNodeWithContentDescription("Back").performScrollTo().performClick()
        openLogin()
        typeLogin("lindiwe@grace.example", password)
        compose.onNodeWithText("Login").performScrollTo().performClick()
        compose.waitForText(compose, "Welcome back, Lindiwe Mamba")
        compose.waitUntilDone { appContainer.syncRepository.syncStatus.value != SyncStatus.SYNC_PENDING }
        // Sync passes through SYNC_PENDING first; once it settles, it must be ONLINE.
        assertEquals(SyncStatus.ONLINE, appContainer.syncRepository.syncStatus.value)
    }

    @Test
    fun firstLoginFillsTheLoginForm() {
        openLogin()
        compose.onNodeWithText("First login").performScrollTo().performClick()
        field("Registered email").performTextInput("sipho@grace.example")
        compose.onNodeWithText("Create Account").performClick()
        compose.waitForText(compose, "Your portal credentials are ready. Tap Login.")
        // First login filled the form, so Login is clicked without typing anything.
        compose.onNodeWithText("Login").performScrollTo().performClick()
        compose.waitUntilDone { appContainer.tokenStore.session != null }
        assertEquals("Sipho Nkosi", appContainer.tokenStore.session?.displayName)
    }

    @Test
    fun forgotPasswordShowsTheServersMessage() {
        openLogin()
        compose.onNodeWithText("I forgotten my password").performScrollTo().performClick()
        field("Username or email").performTextInput("thandi@grace.example")
        compose.onNodeWithText("Send Reset Link").performClick()
        // The message names the address that was typed.
        compose.waitForText(compose, "A password reset link has been sent to thandi@grace.example.")
    }
}
