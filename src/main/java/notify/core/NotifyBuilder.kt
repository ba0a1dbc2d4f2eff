/*
 * Fluent builder that gathers behavior, metadata, display, content, extras and actions and hands
 * them as one payload to its Notify. Each with-method changes this builder and returns it, so
 * calls chain, and later calls override earlier ones.
 */
package notify.core

import androidx.core.app.NotificationCompat
import notify.core.entities.NotificationBehavior
import notify.core.entities.NotificationContent
import notify.core.entities.NotificationContent.DefaultContent
import notify.core.entities.NotificationDisplay
import notify.core.entities.NotificationExtras
import notify.core.entities.NotificationMeta
import notify.core.support.NotificationPayload

/**
 * This class is used to build the notification.
 */
class NotifyBuilder(private val notifier: Notify) {

    private var behavior = NotificationBehavior()
    private var metadata = Notify.getGlobalConfig().getMetadata()
    /**
     * Copied here, so withDisplay changes this copy rather than the object getDisplay returned.
     */
    private var display = Notify.getGlobalConfig().getDisplay().copy()
    private var content: NotificationContent = DefaultContent()
    private var extras: NotificationExtras? = null
    private var actions: ArrayList<NotificationCompat.Action>? = null

    /**
     * Define the identifier for the notification.
     */
    fun withKey(key: String, init: NotificationMeta.() -> Unit): NotifyBuilder {
        // Copies first, so init edits a fresh object with the new key rather than the metadata
        // taken from the global config.
        metadata = metadata.copy(key = key)
        metadata.init()
        return this
    }

    /**
     * Build the [NotificationCompat.Builder]
     * @return [NotificationCompat.Builder]
     */
    fun build(): NotificationCompat.Builder {
        return notifier.buildNotification(
            NotificationPayload(
                behavior = behavior,
                metadata = metadata,
                display = display,
                content = content,
                extras = extras,
                actions = actions
            )
        )
    }

    /**
     * Define the content for the notification.
     * @param init
     */
    fun withContent(init: DefaultContent.() -> Unit): NotifyBuilder {
        // Each call starts from a fresh DefaultContent, discarding content set by an earlier call.
        content = DefaultContent()
        (content as DefaultContent).init()
        return this
    }

    fun withDisplay(init: NotificationDisplay.() -> Unit): NotifyBuilder {
        display.apply(init)
        return this
    }

    fun withBehavior(init: NotificationBehavior.() -> Unit): NotifyBuilder {
        behavior.apply(init)
        return this
    }
}
