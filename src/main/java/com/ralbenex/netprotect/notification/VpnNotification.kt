/*
 * Builds and posts the VPN's notification for NetBlocker, which reaches it through the
 * NotificationProvider interface. Every notification is assembled in createNotification from a
 * title, a text and an action string. That action goes on an Intent that opens MainActivity when
 * tapped. showNotification and cancelNotification both use the id from getNotificationId, so each
 * show replaces the notification on screen and a cancel removes it.
 */
package com.ralbenex.netprotect.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import com.ralbenex.netblocker.NotificationProvider
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.page.home.MainActivity
import com.ralbenex.uibase.utils.ResourceHelper
import notify.core.Notify

class VpnNotification(private val context: Context) : NotificationProvider {

    /**
     * Resolved on first use through getNotificationManager, not at construction.
     */
    private val notificationManager = lazy {
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    private var cancelled = false

    private fun createIntent(action: String): PendingIntent {
        // The request code is always 0, so PendingIntents differ only by this action; a repeated
        // action matches an existing PendingIntent, which Android returns instead of creating a
        // new one.
        val startIntent = Intent(context, MainActivity::class.java)
        startIntent.action = action
        // From Android 12 (API S) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
        // is passed there, while older versions get no flags.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(context, 0, startIntent, PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getActivity(context, 0, startIntent, 0)
        }
    }

    private fun createNotification(title: String, content: String, action: String): Notification {
        return Notify.create(context)
                .withKey("application_notificationcom.spaceship.netprotect") {
                    channelName = ResourceHelper.getString(R.string.block_notification_channel_name)
                    // lowest channel importance
                    priority = -2
                }
                .withDisplay {
                    smallIcon = R.drawable.ic_vpn_btn_on
                    color = Color.parseColor("#6f6f6f")
                }
                .withContent {
                    this.title = title
                    text = content
                }
                .withBehavior {
                    contentIntent = createIntent(action)
                }
            .build()
            .build()
    }

    private fun getNotificationManager(): NotificationManager {
        return notificationManager.value
    }

    override fun getNotificationId(): Int {
        return 100
    }

    override fun buildStartingNotification(): Notification {
        cancelled = false
        return createNotification(
                ResourceHelper.getString(R.string.nty_vpn_starting_title),
                ResourceHelper.getString(R.string.nty_vpn_starting_content),
                "action_none"
        )
    }

    fun cancelNotification() {
        cancelled = true
        getNotificationManager().cancel(getNotificationId())
    }

    fun showNotification(title: String, content: String, action: String) {
        getNotificationManager().notify(getNotificationId(),
                createNotification(title, content, action))
    }

}
