package com.obrefen.elusutfu

import android.graphics.Bitmap
import android.os.Looper
import android.view.ViewGroup
import androidx.test.core.view.captureToBitmapAsync
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (not part of the test run: its name doesn't end in Test): starts the
 * stand-in servers, then MainActivity, and writes what it shows to target/screen.png.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    val compose = newComposeRule()

    @get:Rule
    val rules = mainActivityRule(compose)

    @Test
    fun start() {
        // Waits for the set-up screen's text so the capture shows it rather than the splash.
        compose.waitForText(compose, "Or choose a registered church")
        compose.waitForIdle()
        val content = compose.activity.findViewById<ViewGroup>(android.R.id.content)!!
        val future = content.getChildAt(0).captureToBitmapAsync()
        var frames = 0
        // The capture finishes on the main looper, so it is advanced in 16 ms frames, at most 500
        // of them (8000 ms of looper time).
        while (!future.isDone && frames++ < 500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
        // Throws if the capture still hasn't finished.
        val bitmap = future.get(1, TimeUnit.SECONDS)
        // FileOutputStream throws when the target directory doesn't exist; the quality argument
        // has no effect on PNG.
        FileOutputStream(File("target/screen.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot of the running app: target/screen.png")
    }
}
