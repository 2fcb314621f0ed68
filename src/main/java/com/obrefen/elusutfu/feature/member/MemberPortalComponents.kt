/*
 * Supplies the shared pieces the member portal's pages are built from: a gradient backdrop, a
 * rounded card with a gold head, page and section titles, status, loading, empty and error texts,
 * a footer, a resolver for asset paths, a lookup from a notification type to a tab, and the bottom
 * bar. The bottom bar holds no state of its own: whether each menu is open, which tab is active
 * and the badge counts all come in as arguments, and every tap goes out through a callback, so the
 * caller closes the menus itself. Asset paths are resolved against the church server's base URL
 * read from the application's container.
 */
package com.obrefen.elusutfu.feature.member

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.obrefen.elusutfu.DcmApplication
import com.obrefen.elusutfu.ui.theme.DcmGold
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** The portal's navy gradient behind a page (also behind the guest radio on the login screen). */
@Composable
fun PortalGradientBackground(modifier: Modifier = Modifier, content: @Composable BoxScope.() -> Unit) {
    // The caller's modifier comes first, then fillMaxSize and the gradient, so the backdrop always
    // fills the space it is given.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(PortalGradientTop, PortalGradientBottom))),
        content = content,
    )
}

@Composable
fun PortalCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // The 16 dp padding sits inside the card, and the content lambda runs in that Column, so
    // callers stack their children vertically and can use ColumnScope modifiers.
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = PortalCardBackground),
    ) {
        Column(Modifier.padding(16.dp), content = content)
    }
}

@Composable
fun PortalCardHead(title: String, subtitle: String, modifier: Modifier = Modifier) {
    Column(modifier) {
        Text(title, color = portalHeadGold, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        // A blank subtitle draws no second line, so callers can pass an empty string without
        // leaving a gap.
        if (subtitle.isNotBlank()) {
            Text(subtitle, color = PortalSubtle, style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
fun MemberPageHeader(title: String) {
    Text(title, color = DcmGold, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
}

@Composable
fun SectionTitle(text: String) {
    Text(
        text,
        modifier = Modifier.padding(top = 8.dp),
        color = DcmGold,
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.titleMedium,
    )
}

/** The outcome of an action (reserved, saved, or the server's refusal). */
@Composable
fun StatusMessage(message: String) {
    // Plain white text for successes and refusals alike; only the wording tells them apart.
    Text(message, color = Color.White, style = MaterialTheme.typography.bodyMedium)
}

@Composable
fun LoadingState() {
    Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = DcmGold)
    }
}

@Composable
fun EmptyState() {
    // The wording is fixed to notifications and takes no argument.
    Text(
        "No notifications yet.",
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        color = PortalSubtle,
        textAlign = TextAlign.Center,
    )
}

@Composable
fun ErrorMessage(message: String) {
    Text(message, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
}

/** The refresh control under the notifications card's head; a spinner while a load runs. */
@Composable
fun NotificationsRefreshRow(onRefresh: () -> Unit, isLoading: Boolean) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
        // While loading, the button is swapped for a small spinner, so a refresh cannot be started
        // again until the load ends.
        if (isLoading) {
            CircularProgressIndicator(Modifier.size(20.dp), color = DcmGold, strokeWidth = 2.dp)
        } else {
            TextButton(onClick = onRefresh) { Text("Refresh", color = DcmGold) }
        }
    }
}

@Composable
fun PortalFooter(churchName: String) {
    Text(
        "$churchName · Member Portal",
        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
        color = PortalSubtle,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.labelSmall,
    )
}

/**
 * Resolves a relative asset path from the API ("uploads/photo.jpg") against the picked church's
 * website; absolute URLs pass through, and a blank path gives null (the caller's default image).
 */
@Composable
fun resolvePortalAssetUrl(url: String?): String? {
    // The cast requires the application class to be DcmApplication; any other Application here
    // throws ClassCastException.
    val container = (LocalContext.current.applicationContext as DcmApplication).container
    // Collected as Compose state, so when the picked church's base URL changes, every caller
    // recomposes and its paths resolve against the new site.
    val baseUrl by container.churchServerStore.baseUrlFlow.collectAsState()
    // Null, empty and whitespace-only paths return null before any parsing, so callers fall back
    // to their default image.
    if (url.isNullOrBlank()) return null
    // OkHttp's resolve follows URL reference rules: a relative path such as "uploads/photo.jpg"
    // replaces the last segment of the base path, and an absolute URL replaces the base outright.
    // With no base URL, or one that does not parse, the path survives only if it already parses as
    // an absolute http or https URL, so a relative path then gives null.
    return baseUrl?.toHttpUrlOrNull()?.resolve(url)?.toString() ?: url.toHttpUrlOrNull()?.toString()
}

/** The tab a notification opens; a type that names no tab stays on the notifications. */
fun memberTabForNotificationType(type: String): MemberPortalTab = when (type) {
    "message" -> MemberPortalTab.MESSAGES
    "announcement" -> MemberPortalTab.ANNOUNCEMENTS
    "radio" -> MemberPortalTab.LIVE_RADIO
    else -> MemberPortalTab.entries.firstOrNull { it.key == type } ?: MemberPortalTab.NOTIFICATIONS
}

/**
 * The portal's bottom bar: the menu of every tab, shortcuts with unread badges and a live dot,
 * and the avatar with its profile and logout menu.
 */
@Composable
fun MemberPortalBottomBar(
    initials: String,
    photoUrl: String?,
    unreadMessages: Int,
    unreadNotifications: Int,
    isLiveRadio: Boolean,
    menuExpanded: Boolean,
    avatarMenuExpanded: Boolean,
    onMenuToggle: () -> Unit,
    onMenuDismiss: () -> Unit,
    onNavSelect: (MemberPortalTab) -> Unit,
    activeTab: MemberPortalTab,
    onSelectAnnouncements: () -> Unit,
    onSelectLiveRadio: () -> Unit,
    onSelectNotifications: () -> Unit,
    onSelectMessages: () -> Unit,
    onAvatarToggle: () -> Unit,
    onAvatarDismiss: () -> Unit,
    onEditProfile: () -> Unit,
    onLogout: () -> Unit,
) {
    Surface(color = PortalGradientTop) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box {
                // Every tab appears in declaration order; a pick only calls onNavSelect, so the
                // caller decides when menuExpanded turns false.
                IconButton(onClick = onMenuToggle) { Icon(Icons.Default.Menu, "Menu", tint = Color.White) }
                DropdownMenu(expanded = menuExpanded, onDismissRequest = onMenuDismiss) {
                    MemberPortalTab.entries.forEach { tab ->
                        DropdownMenuItem(
                            text = { Text(tab.label) },
                            leadingIcon = { Icon(tab.icon, null) },
                            onClick = { onNavSelect(tab) },
                        )
                    }
                }
            }
            // Announcements and radio always pass a count of 0, so they never show a number; radio
            // gets the red live dot when isLiveRadio is true.
            BottomBarButton(MemberPortalTab.ANNOUNCEMENTS, activeTab, 0, onSelectAnnouncements)
            BottomBarButton(MemberPortalTab.LIVE_RADIO, activeTab, 0, onSelectLiveRadio, live = isLiveRadio)
            BottomBarButton(MemberPortalTab.NOTIFICATIONS, activeTab, unreadNotifications, onSelectNotifications)
            BottomBarButton(MemberPortalTab.MESSAGES, activeTab, unreadMessages, onSelectMessages)
            Box {
                // Null when photoUrl is blank or cannot be resolved, and then the initials are
                // drawn instead of an image.
                val resolvedPhoto = resolvePortalAssetUrl(photoUrl)
                Box(
                    Modifier.size(36.dp).clip(CircleShape).background(DcmGold).clickable(onClick = onAvatarToggle),
                    contentAlignment = Alignment.Center,
                ) {
                    if (resolvedPhoto == null) {
                        Text(initials, color = Color.Black, fontWeight = FontWeight.Bold)
                    } else {
                        AsyncImage(resolvedPhoto, "Profile photo", Modifier.size(36.dp), contentScale = ContentScale.Crop)
                    }
                }
                // Neither item dismisses the menu here; closing it is left to the callbacks.
                DropdownMenu(expanded = avatarMenuExpanded, onDismissRequest = onAvatarDismiss) {
                    DropdownMenuItem(text = { Text("Edit profile") }, onClick = onEditProfile)
                    DropdownMenuItem(text = { Text("Logout") }, onClick = onLogout)
                }
            }
        }
    }
}

@Composable
private fun BottomBarButton(tab: MemberPortalTab, activeTab: MemberPortalTab, count: Int, onClick: () -> Unit, live: Boolean = false) {
    IconButton(onClick = onClick) {
        BadgedBox(
            badge = {
                when {
                    // A positive count wins over the live dot: 7 shows "7", 150 shows "99+", and
                    // the dot appears only with a count of 0 and live set.
                    count > 0 -> Badge { Text(if (count > 99) "99+" else count.toString()) }
                    live -> Badge(containerColor = Color(0xFFEF4444))
                }
            },
        ) {
            // The active tab is tinted gold, all others white.
            Icon(tab.icon, tab.label, tint = if (tab == activeTab) DcmGold else Color.White)
        }
    }
}
