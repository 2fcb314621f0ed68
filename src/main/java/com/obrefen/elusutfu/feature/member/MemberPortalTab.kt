/*
 * Defines the fixed set of member portal tabs, each pairing a lowercase key, a display label and a
 * Material icon. MemberPortalBody switches on these values to choose a screen. The companion holds
 * ANNOUNCEMENTS as the default value.
 */
package com.obrefen.elusutfu.feature.member

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.automirrored.filled.Message
import androidx.compose.material.icons.filled.Article
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.ConfirmationNumber
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Radio
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Each entry's key is distinct, so a key string maps back to at most one tab.
 */
enum class MemberPortalTab(
    val key: String,
    val label: String,
    val icon: ImageVector
) {
    /**
     * Declaration order sets each tab's ordinal and the order returned by entries and values().
     */
    ANNOUNCEMENTS("announcements", "Announcements", Icons.Default.Campaign),
    NOTIFICATIONS("notifications", "Notifications", Icons.Default.Notifications),
    MESSAGES("messages", "Messages", Icons.AutoMirrored.Filled.Message),
    RAFFLE("raffle", "Raffle", Icons.Default.ConfirmationNumber),
    /**
     * The key has no underscore, unlike the enum name, so keys cannot be derived from names.
     */
    LIVE_RADIO("liveradio", "Live Radio", Icons.Default.Radio),
    BIBLE("bible", "Bible", Icons.AutoMirrored.Filled.MenuBook),
    PROFILE("profile", "Profile", Icons.Default.Person),
    COMMITMENT("commitment", "Commitment", Icons.Default.Groups),
    TITHE("tithe", "Tithe", Icons.Default.AttachMoney),
    PLEDGES("pledges", "Pledges", Icons.Default.Article),
    PROGRAM("program", "Program", Icons.Default.CalendarMonth);

    companion object {
        /**
         * Any change here must name an existing entry, since default is a plain reference to one.
         */
        val default = ANNOUNCEMENTS
    }
}
