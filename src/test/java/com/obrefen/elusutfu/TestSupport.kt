package com.obrefen.elusutfu

import android.os.Looper
import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.test.AndroidComposeUiTestEnvironment
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.IdlingRegistry
import androidx.test.ext.junit.rules.ActivityScenarioRule
import androidx.test.espresso.IdlingResource
import com.obrefen.elusutfu.core.data.AppContainer
import dcm.standin.StandInServer
import java.io.Closeable
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestDispatcher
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
        // Runs first, before anything in the test posts work to the main dispatcher.
        resetComposeMainDispatcher()
        // reset() brings back the seeded data, so each test starts from the same server state.
        StandInServer.start().reset()
        // Runs before the compose rule launches the activity, which this rule chain places inside
        // it.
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
    // Holds the dispatcher's own lock, so no dispatch sees the fields half switched.
    synchronized(ReflectionHelpers.getField<Any>(dispatcher, "lock")) {
        ReflectionHelpers.setField(dispatcher, "choreographer", choreographer)
        ReflectionHelpers.setField(dispatcher.frameClock, "choreographer", choreographer)
        // Cleared flags make the next dispatch schedule anew; a flag left true would wait on a
        // callback from the old Choreographer that never comes.
        ReflectionHelpers.setField(dispatcher, "scheduledTrampolineDispatch", false)
        ReflectionHelpers.setField(dispatcher, "scheduledFrameDispatch", false)
    }
    // An empty dispatch makes the dispatcher post a new callback and run its queue on this test's
    // Choreographer.
    dispatcher.dispatch(EmptyCoroutineContext) {}
}

fun mainActivityRule(compose: AndroidComposeTestRule<*, MainActivity>, setup: AppContainer.() -> Unit = {}): RuleChain =
    RuleChain.outerRule(AppRule(setup)).around(DueEffects).around(compose)

/**
 * The compose rule for MainActivity. Its effects run on a standard test dispatcher, so a coroutine
 * woken on OkHttp's thread resumes on the main thread, as on a device; the default unconfined one
 * would resume it there and run Compose's frames off the main thread.
 */
@OptIn(ExperimentalTestApi::class)
fun newComposeRule(): AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity> {
    // Only the last rule made is run by DueEffects, so each test class makes one.
    val effects = StandardTestDispatcher().also { DueEffects.dispatcher = it }
    return createAndroidComposeRule<MainActivity>(effectContext = effects).also { rule ->
        // The rule clocks its frames with the dispatcher that effectContext names, but it also
        // leaves that dispatcher in the effects' context beside its own interceptor, and with two
        // there a withContext in an effect (Room's too) stays on the main thread. The recomposer is
        // made again with the rule's interceptor alone, which dispatches through [effects].
        val environment = ReflectionHelpers.getField<AndroidComposeUiTestEnvironment<*>>(rule, "environment")
        ReflectionHelpers.setField(environment, "effectContext", EmptyCoroutineContext)
        // The recreated recomposer takes the empty effect context set just before.
        environment.cancelAndRecreateRecomposer()
    }
}

/**
 * While a test runs, each wait for the main thread to idle (Compose's own waits call Espresso's)
 * runs the effects that are due, as a device's main thread would: a scroll that performScrollTo
 * asks for is one, and it would otherwise wait for a frame that nothing requests.
 */
private object DueEffects : ExternalResource(), IdlingResource {
    var dispatcher: TestDispatcher? = null
    override fun before() { IdlingRegistry.getInstance().register(this) }
    override fun after() { IdlingRegistry.getInstance().unregister(this) }
    override fun getName() = "due compose effects"
    /**
     * Runs only the tasks due now, without moving the virtual clock, and always reports idle, so
     * it never holds a wait back.
     */
    override fun isIdleNow() = true.also { dispatcher?.scheduler?.runCurrent() }
    override fun registerIdleTransitionCallback(callback: IdlingResource.ResourceCallback?) = Unit
}

/** Signs the administrator in through the login form, the MFA code included. */
fun AndroidComposeTestRule<*, *>.signInAsAdminThroughTheForm() {
    // Matches an editable field by its text, which includes its label.
    val field = { label: String -> onNode(hasSetTextAction() and hasText(label)) }
    onNodeWithText("Admin").performClick()
    // Replacement rather than input, so any text already in the field is replaced.
    field("Username").performTextReplacement("admin")
    field("Password").performTextReplacement("admin123")
    onNodeWithText("Login").performScrollTo().performClick()
    waitForText(this, "Enter your authenticator or email code.")
    // The !! fails the test at once when the server has no code for the user.
    field("MFA Code").performTextInput(StandInServer.mfaCodeFor("admin")!!)
    onNodeWithText("Verify MFA").performScrollTo().performClick()
}

/** Picks the stand-in's church without the set-up screen. */
fun AppContainer.useStandInChurch() {
    churchServerStore.setBaseUrl(StandInServer.churchBaseUrl)
}

/**
 * Waits until [condition] holds, running the main looper meanwhile: view-model coroutines resume
 * there, and Compose's waitUntil alone doesn't run it.
 */
fun AndroidComposeTestRule<*, *>.waitUntilDone(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    // Idles the looper on each poll; the default gives up after 10 seconds.
    waitUntil(timeoutMs) { shadowOf(Looper.getMainLooper()).idle(); condition() }
}

/** Waits (advancing the app's clock) until [text] shows. */
fun SemanticsNodeInteractionsProvider.waitForText(rule: AndroidComposeTestRule<*, *>, text: String, substring: Boolean = false, timeoutMs: Long = 15_000) {
    // The query uses this receiver, but the wait is the rule's, which also drives the app's clock.
    rule.waitUntil(timeoutMs) { onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }
}

/**
 * A relay on the loopback in front of the stand-in, for the app's church address ([url]). The
 * stand-in answers each request at once, but the replies to requests whose first line starts with
 * [requestLine] ("GET /api/…") reach the app only when the relay closes. A cancelled call's
 * reply is dropped with its connection.
 */
class HeldReplies(private val requestLine: String) : Closeable {
    /**
     * Port 0 takes any free port; binding to the loopback keeps the relay local to this machine.
     */
    private val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    /**
     * Opens once and never closes again: after close, every reply passes straight through.
     */
    private val gate = CountDownLatch(1)
    /** How many replies are held back so far. */
    val held = AtomicInteger()
    val url = "http://127.0.0.1:${server.localPort}/"

    init {
        thread(isDaemon = true) {
            while (true) {
                // accept() throws once the server socket is closed, which ends this loop.
                val client = runCatching { server.accept() }.getOrNull() ?: break
                // One thread per connection; a failed relay only drops that connection.
                thread(isDaemon = true) { runCatching { relay(client) } }
            }
        }
    }

    private fun relay(client: Socket) = client.use {
        val input = client.getInputStream()
        val head = StringBuilder()
        // Reads the head byte by byte up to the blank line; a connection closed before then gets
        // no reply.
        while (!head.endsWith("\r\n\r\n")) head.append(input.read().takeIf { it >= 0 }?.toChar() ?: return)
        // One request a connection, so every request's first line passes here.
        val request = head.replace(Regex("(?im)^connection:.*\r\n"), "").replaceFirst("\r\n", "\r\nConnection: close\r\n")
        Socket(InetAddress.getLoopbackAddress(), StandInServer.port).use { upstream ->
            upstream.getOutputStream().write(request.toByteArray())
            // The body, if any, is copied alongside while the reply is read.
            thread(isDaemon = true) { runCatching { input.copyTo(upstream.getOutputStream()) } }
            // Reads the whole reply before deciding whether to hold it.
            val reply = upstream.getInputStream().readBytes()
            if (request.startsWith(requestLine)) {
                // Counted before the wait, so a test can see the reply is held.
                held.incrementAndGet()
                gate.await()
            }
            // If the app has cancelled and closed its end, this write fails and the reply is
            // dropped.
            client.getOutputStream().write(reply)
        }
    }

    override fun close() {
        // Releases held replies before closing, so their threads finish; closing the socket then
        // ends the accept loop.
        gate.countDown()
        server.close()
    }
}
