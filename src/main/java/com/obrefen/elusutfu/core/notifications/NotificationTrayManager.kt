/*
 * Turns a polled NotificationsData into tray notifications. syncFromApi drops read items and ids
 * already in preferences, then checks the posting permission and creates the channel. It then
 * posts each remaining item and records its id. The posted ids live in a private SharedPreferences
 * string set, which is the only state kept between calls. ensureChannel must run before posting on
 * Android 8 and later, and syncFromApi calls it itself.
 */
package com.obrefen.elusutfu.core.notifications

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.obrefen.elusutfu.R
import com.obrefen.elusutfu.core.network.NotificationsData

/**
 * Posts the member's unread portal notifications to the phone's tray. The ids already posted are
 * kept, so each unread item reaches the tray once, however often the counts are polled.
 */
class NotificationTrayManager(context: Context) {
    /**
     * The manager holds the application context, so it can outlive the screen or service that
     * built it.
     */
    private val appContext = context.applicationContext
    private val prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun ensureChannel() {
        // Channels exist only from Android 8. Creating a channel whose id already exists leaves
        // the user's settings for it as they are, so repeat calls change nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val channel = NotificationChannel(CHANNEL_ID, "Church updates", NotificationManager.IMPORTANCE_DEFAULT)
        NotificationManagerCompat.from(appContext).createNotificationChannel(channel)
    }

    /** Below Android 13 posting needs no runtime permission. */
    fun hasPermission(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(appContext, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED

    fun syncFromApi(data: NotificationsData) {
        val posted = prefs.getStringSet(KEY_POSTED, emptySet()).orEmpty()
        val fresh = data.items.filter { !it.isRead && it.id !in posted }
        // Without permission nothing is posted and no id is recorded, so the same unread items are
        // posted on a later sync once permission is granted.
        if (fresh.isEmpty() || !hasPermission()) return
        ensureChannel()
        // Every notification shares one PendingIntent that opens the app's launch screen;
        // FLAG_IMMUTABLE is required from Android 12. If the package has no launch intent this is
        // null, and the notification has no tap action.
        val open = appContext.packageManager.getLaunchIntentForPackage(appContext.packageName)?.let {
            PendingIntent.getActivity(appContext, 0, it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        }
        val manager = NotificationManagerCompat.from(appContext)
        fresh.forEach { item ->
            val notification = NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(item.title)
                .setContentText(item.body)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build()
            // The string id's hashCode gives the Int that notify needs; posting under a number
            // already in the tray replaces that notification.
            manager.notify(item.id.hashCode(), notification)
        }
        // posted + ids builds a new set instead of changing the one getStringSet returned, which
        // SharedPreferences forbids. Ids are recorded only after every notify call has run.
        prefs.edit().putStringSet(KEY_POSTED, posted + fresh.map { it.id }).apply()
    }

    companion object {
        private const val PREFS = "dcm_notifications"
        private const val KEY_POSTED = "posted_ids"
        /**
         * ensureChannel and the builder both use this id, so a posted notification always has a
         * channel to belong to.
         */
        const val CHANNEL_ID = "dcm_updates"
    }
}
