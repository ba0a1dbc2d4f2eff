package lib.common.app

import android.app.Application
import android.content.Context
import android.content.res.Configuration

/**
 * The application context for code that has none at hand. init runs first in LaunchManager.start;
 * applyConfiguration swaps in a context with a new configuration (the chosen language).
 */
object AppContext {

    private lateinit var app: Application
    private var context: Context? = null

    fun init(application: Application) {
        app = application
        // A new init drops any configuration context applied before.
        context = null
    }

    /**
     * Before init this throws, since app is lateinit.
     */
    fun get(): Context = context ?: app

    fun applyConfiguration(configuration: Configuration) {
        // Each call starts from the application's own configuration, not from the previous one.
        context = app.createConfigurationContext(configuration)
    }
}
