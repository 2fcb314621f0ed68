/*
 * Checks two portal rules without logging in: which tab a notification type opens, and how image
 * paths from the server become full URLs once a church address is set. resolvePortalAssetUrl is
 * called inside a composition, so the test hosts it in a bare ComponentActivity. It idles the main
 * looper so the composition runs again after the base URL changes.
 */
package com.obrefen.elusutfu.member

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obrefen.elusutfu.appContainer
import com.obrefen.elusutfu.feature.member.MemberPortalTab
import com.obrefen.elusutfu.feature.member.memberTabForNotificationType
import com.obrefen.elusutfu.feature.member.resolvePortalAssetUrl
import com.obrefen.elusutfu.resetComposeMainDispatcher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The rules the portal's header, notifications and photos rest on. */
@RunWith(AndroidJUnit4::class)
class MemberPortalRulesTest {
    @Test
    fun eachNotificationTypeOpensItsTab() {
        // The type string is passed as the assertion message, so a failure names the type that
        // went wrong.
        mapOf(
            "message" to MemberPortalTab.MESSAGES,
            "announcement" to MemberPortalTab.ANNOUNCEMENTS,
            "radio" to MemberPortalTab.LIVE_RADIO,
            // Other types name a tab by its key; one that names none stays on the notifications.
            "liveradio" to MemberPortalTab.LIVE_RADIO,
            "raffle" to MemberPortalTab.RAFFLE,
            "program" to MemberPortalTab.PROGRAM,
            "system" to MemberPortalTab.NOTIFICATIONS,
            "" to MemberPortalTab.NOTIFICATIONS,
        ).forEach { (type, tab) -> assertEquals(type, tab, memberTabForNotificationType(type)) }
    }

    @Test
    fun assetPathsResolveAgainstThePickedChurch() {
        // Covers a relative path, one with a leading slash, an absolute URL, an empty string and
        // null.
        val paths = listOf("uploads/photos/101.jpg", "/uploads/a.png", "https://cdn.example/p.jpg", "", null)
        var resolved = emptyList<String?>()
        resetComposeMainDispatcher()
        // The content lambda reassigns resolved on each composition, so after idling resolved
        // holds the results for the latest base URL.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            .setContent { resolved = paths.map { resolvePortalAssetUrl(it) } }
        val idle = { shadowOf(Looper.getMainLooper()).idle() }
        idle()
        // No church picked yet: only an absolute address can be shown.
        assertEquals(listOf(null, null, "https://cdn.example/p.jpg", null, null), resolved)
        appContainer.churchServerStore.setBaseUrl("grace.example")
        idle()
        assertEquals(
            listOf("https://grace.example/uploads/photos/101.jpg", "https://grace.example/uploads/a.png", "https://cdn.example/p.jpg", null, null),
            resolved,
        )
    }
}
