/*
 * Draws a fixed-width, scrollable admin navigation sidebar in Compose, with a header, a dashboard
 * entry, collapsible route groups and a list of utility routes. AdminSidebar gets its groups and
 * utility routes from AdminNavigation, passing or checking isAdminUser, and reports every click
 * through onRouteSelected. It never changes the active route itself, so the caller must pass the
 * chosen route back as activeRoute before any highlight moves. Expansion state lives in a
 * remembered map inside AdminSidebar. Three private composables draw the group headers, the
 * indented child rows and the icon rows.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obrefen.elusutfu.ui.theme.DcmGold

@Composable
fun AdminSidebar(
    activeRoute: AdminRoute,
    isAdminUser: Boolean,
    onRouteSelected: (AdminRoute) -> Unit,
    modifier: Modifier = Modifier
) {
    // Holds only groups the user has toggled, and a missing key means the default applies. The map
    // is remembered, so it survives recomposition but is lost when the sidebar leaves the
    // composition. Groups that share an id also share one entry.
    val expanded = remember { mutableStateMapOf<String, Boolean>() }
    // Recomputed on every recomposition, so a change to isAdminUser shows or hides groups at once.
    val groups = AdminNavigation.visibleGroups(isAdminUser)

    // Padding comes after verticalScroll, so the vertical padding sits inside the scrolled content
    // and scrolls away with it.
    Column(
        modifier = modifier
            .fillMaxHeight()
            .width(280.dp)
            .background(Color(0xFF333333))
            .verticalScroll(rememberScrollState())
            .padding(vertical = 12.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
        ) {
            Text(
                "DCM",
                modifier = Modifier
                    .background(DcmGold)
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                color = Color.Black,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.width(8.dp))
            Text("Church Manager", color = Color.White, fontSize = 13.sp)
        }

        HorizontalDivider(
            modifier = Modifier.padding(vertical = 8.dp),
            color = DcmGold.copy(alpha = 0.35f)
        )

        SidebarLeafItem(
            label = AdminRoute.DASHBOARD.title,
            icon = Icons.Filled.Dashboard,
            selected = activeRoute == AdminRoute.DASHBOARD,
            onClick = { onRouteSelected(AdminRoute.DASHBOARD) }
        )

        Text(
            "DIGITAL CHURCH MANAGEMENT",
            color = Color(0xFFAAAAAA),
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp)
        )

        for (group in groups) {
            // Until toggled, a group is open when it contains the active route.
            val isExpanded = expanded[group.id] ?: group.routes.any { it == activeRoute }
            // Kept apart from isExpanded so a collapsed group still shows as active. For example,
            // if the active route is in group A and the user collapses A, expanded[A] becomes
            // false but A's header stays highlighted.
            val isGroupActive = group.routes.any { it == activeRoute }

            // The click stores the opposite of the state currently shown. The first click on the
            // group holding the active route therefore writes false and collapses it, while a
            // first click on any other group writes true.
            SidebarGroupHeader(
                label = group.title,
                icon = group.icon,
                expanded = isExpanded,
                active = isGroupActive,
                onClick = { expanded[group.id] = !isExpanded }
            )
            if (isExpanded) {
                for (route in group.routes) {
                    SidebarChildItem(
                        label = route.title,
                        selected = activeRoute == route,
                        onClick = { onRouteSelected(route) }
                    )
                }
            }
        }

        HorizontalDivider(
            modifier = Modifier.padding(vertical = 8.dp),
            color = Color.White.copy(alpha = 0.12f)
        )

        // Routes marked adminOnly are dropped for non-admin users. All other routes show for
        // everyone.
        val utilityRoutes = AdminNavigation.utilityRoutes.filter { !it.adminOnly || isAdminUser }

        utilityRoutes.forEach { route ->
            SidebarLeafItem(
                label = route.title,
                icon = when (route) {
                    // Routes other than these two fall to the else branch and share the History
                    // icon.
                    AdminRoute.USER_ACTIVITY_LOG -> Icons.Filled.History
                    AdminRoute.USER_CHANGE_PASSWORD -> Icons.Filled.Lock
                    else -> Icons.Filled.History
                },
                selected = activeRoute == route,
                onClick = { onRouteSelected(route) }
            )
        }
    }
}

/**
 * Works like SidebarLeafItem plus a trailing chevron, and its highlight shows that the active
 * route is inside this group rather than selected here.
 */
@Composable
private fun SidebarGroupHeader(
    label: String,
    icon: ImageVector,
    expanded: Boolean,
    active: Boolean,
    onClick: () -> Unit
) {
    // clickable comes before background and padding, so the whole padded row reacts to taps.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .background(if (active) Color(0x22FFD700) else Color.Transparent)
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        Icon(icon, null, tint = if (active) DcmGold else Color.White)
        Spacer(Modifier.width(12.dp))
        Text(
            label,
            color = if (active) DcmGold else Color.White,
            fontWeight = if (active) FontWeight.Bold else FontWeight.Normal,
            modifier = Modifier.weight(1f)
        )
        Icon(
            if (expanded) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
            null,
            tint = Color.White.copy(alpha = 0.7f)
        )
    }
}

@Composable
private fun SidebarChildItem(
    label: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    // The start padding is 16dp of header padding, plus a 24dp default icon, plus a 12dp spacer,
    // which adds up to 52dp. This lines each child's text up with its group header's label.
    Text(
        label,
        color = if (selected) DcmGold else Color(0xFFDDDDDD),
        fontSize = 14.sp,
        fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .background(if (selected) Color(0x33FFD700) else Color.Transparent)
            .padding(start = 52.dp, top = 10.dp, bottom = 10.dp, end = 16.dp)
    )
}

/**
 * Used for the dashboard entry and the utility routes. Unlike group children, these rows carry
 * their own icon and no indent.
 */
@Composable
private fun SidebarLeafItem(
    label: String,
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    selected: Boolean,
    onClick: () -> Unit
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .background(if (selected) Color(0x33FFD700) else Color.Transparent)
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        Icon(icon, null, tint = if (selected) DcmGold else Color.White)
        Spacer(Modifier.width(12.dp))
        Text(
            label,
            color = if (selected) DcmGold else Color.White,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
        )
    }
}
