package com.obrefen.elusutfu.auth

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obrefen.elusutfu.appContainer
import com.obrefen.elusutfu.mainActivityRule
import com.obrefen.elusutfu.newComposeRule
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

    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    private fun openLogin() = compose.waitForText(compose, "Member Login")

    private fun typeLogin(username: String, password: String) {
        field("Email Address").performTextReplacement(username)
        field("Password").performTextReplacement(password)
    }

    @Test
    fun memberLoginRemembersCredentialsOnlyWhenTicked() {
        openLogin()
        typeLogin("thandi@grace.example", "member123")
        compose.onNodeWithText("Remember me").performScrollTo().performClick()
        compose.onNodeWithText("Login").performScrollTo().performClick()
        compose.waitForText(compose, "Welcome back, Thandi Dlamini")
        assertEquals(("thandi@grace.example" to "member123"), appContainer.tokenStore.getRememberedCredentials())
        // Logging out from the avatar menu returns to the login form, prefilled.
        compose.onNodeWithText("TD").performClick()
        compose.onNodeWithText("Logout").performClick()
        compose.waitForText(compose, "Member Login")
        assertNull(appContainer.tokenStore.session)
        field("Email Address").assertTextContains("thandi@grace.example")
        compose.onNodeWithText("Remember me").performScrollTo().performClick()
        assertNull(appContainer.tokenStore.getRememberedCredentials())
    }

    @Test
    fun emptyAndWrongPasswordShowTheirMessages() {
        openLogin()
        compose.onNodeWithText("Login").performScrollTo().performClick()
        compose.onNodeWithText("Enter username and password.").assertExists()
        typeLogin("thandi@grace.example", "wrong")
        compose.onNodeWithText("Login").performScrollTo().performClick()
        compose.waitForText(compose, "Invalid username or password.")
        assertNull(appContainer.tokenStore.session)
    }

    @Test
    fun adminLoginAsksForTheMfaCode() {
        openLogin()
        compose.onNodeWithText("Admin").performClick()
        field("Username").performTextReplacement("admin")
        field("Password").performTextReplacement("admin123")
        compose.onNodeWithText("Login").performScrollTo().performClick()
        compose.waitForText(compose, "Enter your authenticator or email code.")
        field("MFA Code").performTextInput(StandInServer.mfaCodeFor("admin")!!)
        compose.onNodeWithText("Verify MFA").performScrollTo().performClick()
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
        compose.waitForText(compose, "Set up two-factor sign-in on the church website first.")
    }

    @Test
    fun registerShowsPortalCredentials() {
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
        assert(StandInServer.accounts.any { it.username == "lindiwe@grace.example" })
    }

    @Test
    fun firstLoginFillsTheLoginForm() {
        openLogin()
        compose.onNodeWithText("First login").performScrollTo().performClick()
        field("Registered email").performTextInput("sipho@grace.example")
        compose.onNodeWithText("Create Account").performClick()
        compose.waitForText(compose, "Your portal credentials are ready. Tap Login.")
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
        compose.waitForText(compose, "A password reset link has been sent to thandi@grace.example.")
    }
}
