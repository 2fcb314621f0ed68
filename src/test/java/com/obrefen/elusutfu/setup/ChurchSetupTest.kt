/*
 * Checks the first-run church choice, made while no church is set up. The church is either picked
 * from the registry list or found from a typed website, which is normalised and then looked up
 * among the registered churches. Success is read from the app container's stores rather than from
 * the screen.
 */
package com.obrefen.elusutfu.setup

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obrefen.elusutfu.appContainer
import com.obrefen.elusutfu.mainActivityRule
import com.obrefen.elusutfu.newComposeRule
import com.obrefen.elusutfu.waitForText
import dcm.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ChurchSetupTest {
    val compose = newComposeRule()

    @get:Rule
    val rules = mainActivityRule(compose)

    @Test
    fun pickChurchFromRegistryList() {
        compose.waitForText(compose, "Or choose a registered church")
        compose.onNodeWithText("Grace Fellowship").performClick()
        // Picking a church fills the branding store, and the base URL must then equal
        // StandInServer's church address.
        compose.waitUntil(10_000) { appContainer.brandingStore.current().churchName == "Grace Fellowship" }
        assertEquals(StandInServer.churchBaseUrl, appContainer.churchServerStore.baseUrl)
    }

    @Test
    fun typedWebsiteIsNormalisedAndValidated() {
        compose.waitForText(compose, "Welcome to DCM")
        val field = compose.onNode(hasSetTextAction())
        // Continue stays disabled while the field is empty.
        compose.onNodeWithText("Continue").assertIsNotEnabled()
        // A scheme with no host enables Continue but then fails validation.
        field.performTextInput("http://")
        compose.onNodeWithText("Continue").performClick()
        compose.waitForText(compose, "Enter a valid church website URL.")
        field.performTextReplacement("unknown.example")
        compose.onNodeWithText("Continue").performClick()
        compose.waitForText(compose, "No registered church uses https://unknown.example/.")
        // A mixed-case host with a path still resolves to the registered church's base URL, so
        // both are normalised away before matching.
        field.performTextReplacement("Grace.Example/about")
        compose.onNodeWithText("Continue").performClick()
        // Polls because the lookup and the store write happen asynchronously.
        compose.waitUntil(10_000) { appContainer.churchServerStore.baseUrl != null }
        assertEquals(StandInServer.churchBaseUrl, appContainer.churchServerStore.baseUrl)
    }
}
