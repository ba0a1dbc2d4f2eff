package notify.core.entities

import android.app.NotificationManager
import android.app.PendingIntent

/**
 * Settings shared by every notification: the manager, and the channel and look that a builder
 * starts from.
 */
class NotifyConfig {
    /**
     * While null, ChannelRegistry creates no channel.
     */
    var notificationManager: NotificationManager? = null
    /**
     * getMetadata and getDisplay return these same instances, so changes through them reach every
     * later builder.
     */
    private val metadata = NotificationMeta()
    private val display = NotificationDisplay()

    fun getMetadata() = metadata

    fun getDisplay() = display
}

/**
 * The channel a notification goes to: its id (key), its name, and a priority from -2 (min) to 2
 * (max) that also sets the channel's importance.
 */
data class NotificationMeta(
    var key: String = "notify_default",
    var channelName: String = "Notifications",
    var priority: Int = 0
)

/**
 * A null color leaves the system's own colour.
 */
data class NotificationDisplay(
    var smallIcon: Int = android.R.drawable.ic_dialog_info,
    var color: Int? = null
)

/**
 * NotificationFactory reads title and text only from DefaultContent.
 */
sealed class NotificationContent {
    class DefaultContent : NotificationContent() {
        var title: CharSequence? = null
        var text: CharSequence? = null
    }
}

class NotificationBehavior {
    /**
     * While null, tapping the notification opens nothing.
     */
    var contentIntent: PendingIntent? = null
}

/** Extra data carried with a notification; none is set by the app. */
class NotificationExtras
