package com.obrefen.elusutfu

import android.os.Looper
import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import com.obrefen.elusutfu.core.data.AppContainer
import dcm.standin.StandInServer
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext

/** The application's container, as the app builds it. */
val appContainer: AppContainer get() = ApplicationProvider.getApplicationContext<DcmApplication>().container

/**
 * Starts the stand-in with its seeded data, runs [setup] on the app's container, then launches
 * MainActivity.
 */
class AppRule(private val setup: AppContainer.() -> Unit = {}) : ExternalResource() {
    override fun before() {
        resetComposeMainDispatcher()
        StandInServer.start().reset()
        appContainer.setup()
    }
}

/**
 * Compose's main dispatcher lives as long as the JVM, but Robolectric gives each test a new
 * Choreographer and drops what a test leaves on the main looper: a dispatch still pending when a
 * test ends (state written from a background thread) would never run, and Compose would stall in
 * every later test. Points the dispatcher at this test's Choreographer and posts its queue again.
 */
fun resetComposeMainDispatcher() {
    val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
    val choreographer = Choreographer.getInstance()
    synchronized(ReflectionHelpers.getField<Any>(dispatcher, "lock")) {
        ReflectionHelpers.setField(dispatcher, "choreographer", choreographer)
        ReflectionHelpers.setField(dispatcher.frameClock, "choreographer", choreographer)
        ReflectionHelpers.setField(dispatcher, "scheduledTrampolineDispatch", false)
        ReflectionHelpers.setField(dispatcher, "scheduledFrameDispatch", false)
    }
    dispatcher.dispatch(EmptyCoroutineContext) {}
}

fun mainActivityRule(compose: AndroidComposeTestRule<*, MainActivity>, setup: AppContainer.() -> Unit = {}): RuleChain =
    RuleChain.outerRule(AppRule(setup)).around(compose)

fun newComposeRule() = createAndroidComposeRule<MainActivity>()

/** Picks the stand-in's church without the set-up screen. */
fun AppContainer.useStandInChurch() {
    churchServerStore.setBaseUrl(StandInServer.churchBaseUrl)
}

/**
 * Waits until [condition] holds, running the main looper meanwhile: view-model coroutines resume
 * there, and Compose's waitUntil alone doesn't run it.
 */
fun AndroidComposeTestRule<*, *>.waitUntilDone(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    waitUntil(timeoutMs) { shadowOf(Looper.getMainLooper()).idle(); condition() }
}

/** Waits (advancing the app's clock) until [text] shows. */
fun SemanticsNodeInteractionsProvider.waitForText(rule: AndroidComposeTestRule<*, *>, text: String, substring: Boolean = false, timeoutMs: Long = 15_000) {
    rule.waitUntil(timeoutMs) { onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }
}
