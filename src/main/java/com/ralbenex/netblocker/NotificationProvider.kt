package com.ralbenex.netblocker

import android.app.Notification

/**
 * The app's notification for the VPN service: the service runs in the foreground with it.
 */
interface NotificationProvider {
    /**
     * Passed to startForeground, which does not accept 0.
     */
    fun getNotificationId(): Int

    fun buildStartingNotification(): Notification
}
