package com.obrefen.elusutfu

import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import com.obrefen.elusutfu.core.data.AppContainer
import dcm.standin.StandInServer
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain

/** The application's container, as the app builds it. */
val appContainer: AppContainer get() = ApplicationProvider.getApplicationContext<DcmApplication>().container

/**
 * Starts the stand-in with its seeded data, runs [setup] on the app's container, then launches
 * MainActivity.
 */
class AppRule(private val setup: AppContainer.() -> Unit = {}) : ExternalResource() {
    override fun before() {
        StandInServer.start().reset()
        appContainer.setup()
    }
}

fun mainActivityRule(compose: AndroidComposeTestRule<*, MainActivity>, setup: AppContainer.() -> Unit = {}): RuleChain =
    RuleChain.outerRule(AppRule(setup)).around(compose)

fun newComposeRule() = createAndroidComposeRule<MainActivity>()

/** Picks the stand-in's church without the set-up screen. */
fun AppContainer.useStandInChurch() {
    churchServerStore.setBaseUrl(StandInServer.churchBaseUrl)
}

/** Waits (advancing the app's clock) until [text] shows. */
fun SemanticsNodeInteractionsProvider.waitForText(rule: AndroidComposeTestRule<*, *>, text: String, substring: Boolean = false, timeoutMs: Long = 15_000) {
    rule.waitUntil(timeoutMs) { onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }
}
