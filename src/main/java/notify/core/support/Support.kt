/*
 * Turns a NotificationPayload into a NotificationCompat.Builder and makes sure its channel exists
 * first. NotificationFactory.build has ChannelRegistry create the channel named by the metadata
 * key, then builds on that same key as channel id. It fills in the icon, priority, tap intent,
 * optional color, default title and text, and any actions. It returns the builder unbuilt.
 */
package notify.core.support

import android.app.NotificationChannel
import android.os.Build
import androidx.core.app.NotificationCompat
import notify.core.Notify
import notify.core.entities.NotificationBehavior
import notify.core.entities.NotificationContent
import notify.core.entities.NotificationDisplay
import notify.core.entities.NotificationExtras
import notify.core.entities.NotificationMeta

class NotificationPayload(
    val behavior: NotificationBehavior,
    val metadata: NotificationMeta,
    val display: NotificationDisplay,
    val content: NotificationContent,
    val extras: NotificationExtras?,
    val actions: ArrayList<NotificationCompat.Action>?
)

/**
 * Creates the channel of a notification's metadata; Android 8+ drops notifications whose channel
 * does not exist. Creating an existing channel again only updates its name.
 */
object ChannelRegistry {
    fun register(meta: NotificationMeta) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        // Moves the compat priority range -2..2 onto channel importance 1..5 by adding 3: priority
        // 0 gives 3, -2 gives 1, 2 gives 5, and an out-of-range 4 is clamped to 5.
        val importance = (meta.priority + 3).coerceIn(1, 5)
        // With a null notification manager no channel is created, and no error is raised.
        Notify.getGlobalConfig().notificationManager
            ?.createNotificationChannel(NotificationChannel(meta.key, meta.channelName, importance))
    }
}

object NotificationFactory {
    fun build(notify: Notify, payload: NotificationPayload): NotificationCompat.Builder {
        // Runs before the builder so the channel id passed on the next line already names a
        // channel.
        ChannelRegistry.register(payload.metadata)
        val builder = NotificationCompat.Builder(notify.getAppContext(), payload.metadata.key)
            .setSmallIcon(payload.display.smallIcon)
            .setPriority(payload.metadata.priority)
            .setContentIntent(payload.behavior.contentIntent)
        payload.display.color?.let { builder.setColor(it) }
        (payload.content as? NotificationContent.DefaultContent)?.let {
            // Only DefaultContent fills title and text; any other content kind leaves both unset
            // here.
            builder.setContentTitle(it.title).setContentText(it.text)
        }
        // A null action list and an empty one both add no actions.
        payload.actions?.forEach { builder.addAction(it) }
        return builder
    }
}
