/*
 * Entry point for building notifications: constructing one caches the system NotificationManager
 * in a process-wide config and registers that config's channel metadata. create returns a builder
 * bound to a new instance, and construction is delegated to NotificationFactory.
 */
package notify.core

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import notify.core.entities.NotifyConfig
import notify.core.support.ChannelRegistry
import notify.core.support.NotificationFactory
import notify.core.support.NotificationPayload

class Notify(context: Context) {

    private var appContext: Context = context.applicationContext

    init {
        if (globalConfig.notificationManager == null) {
            globalConfig.notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE)
                    as NotificationManager
        }

        // Runs on every construction, not only the first.
        ChannelRegistry.register(globalConfig.getMetadata())
    }

    fun getAppContext(): Context = appContext

    fun buildNotification(payload: NotificationPayload): NotificationCompat.Builder {
        return NotificationFactory.build(this@Notify, payload)
    }

    companion object {

        private var globalConfig = NotifyConfig()

        fun getGlobalConfig() = globalConfig

        fun create(context: Context): NotifyBuilder = NotifyBuilder(Notify(context))
    }
}
