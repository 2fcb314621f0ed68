/*
 * Launches MainActivity with no container set-up and checks that the node described as DCM and the
 * app's title show first, then the church set-up screen's welcome and its Church website field.
 */
package com.obrefen.elusutfu

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartTest {
    val compose = newComposeRule()

    @get:Rule
    val rules = mainActivityRule(compose)

    @Test
    fun startShowsSplashThenChurchSetUp() {
        compose.onNodeWithContentDescription("DCM").assertExists()
        compose.waitForText(compose, "Digital Church Management")
        compose.waitForText(compose, "Welcome to DCM")
        compose.onNodeWithText("Church website").assertExists()
    }
}
