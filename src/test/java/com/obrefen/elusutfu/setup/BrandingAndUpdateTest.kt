/*
 * Checks that the splash shows the picked church's name and that a newer version code on
 * StandInServer brings up an update prompt. The prompt can be postponed with Later unless the
 * server marks the update as required.
 */
package com.obrefen.elusutfu.setup

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obrefen.elusutfu.mainActivityRule
import com.obrefen.elusutfu.newComposeRule
import com.obrefen.elusutfu.useStandInChurch
import com.obrefen.elusutfu.waitForText
import dcm.standin.StandInServer
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class BrandingAndUpdateTest {
    val compose = newComposeRule()

    @get:Rule
    val rules = mainActivityRule(compose) {
        useStandInChurch()
        // Set during setup, so the update check that runs when the app opens finds a newer version
        // code.
        StandInServer.versionCode = 20
    }

    @Test
    fun splashShowsPickedChurchAndUpdatePromptCanWait() {
        compose.waitForText(compose, "Grace Fellowship")
        compose.waitForText(compose, "Update Available")
        compose.onNodeWithText("Version 1.0.19 is available", substring = true).assertExists()
        compose.onNodeWithText("Later").performClick()
        // Polls because the dialog closes asynchronously after Later is tapped.
        compose.waitUntil(5_000) { compose.onAllNodes(androidx.compose.ui.test.hasText("Update Available")).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun requiredUpdateOffersNoLater() {
        StandInServer.versionRequired = true
        // The flag is changed after the activity has started, so the activity is recreated to run
        // the update check again.
        compose.activityRule.scenario.recreate()
        compose.waitForText(compose, "Update Now")
        compose.onNodeWithText("Later").assertDoesNotExist()
    }
}
