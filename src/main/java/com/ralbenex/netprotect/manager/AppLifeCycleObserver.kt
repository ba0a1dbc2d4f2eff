/*
 * Tracks whether the app is in the foreground from the start and stop events of the lifecycle it
 * observes. Start refreshes browser app info, stop schedules a log database trim, and the flag
 * lives in the companion so other code can query it.
 */
package com.ralbenex.netprotect.manager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.ralbenex.universe.utils.Logger
import com.ralbenex.universe.utils.appinfo.BrowserAppGetter

class AppLifeCycleObserver : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForeground() {
        foreground = true
        Logger.d("AppLifeCycleObserver", "onAppForeground")
        BrowserAppGetter.refresh()

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackground() {
        foreground = false
        Logger.d("AppLifeCycleObserver", "onAppBackground")
        cleanBloatedDatabase()
    }

    companion object {

        /**
         * Shared by all instances, written only by the lifecycle callbacks, and false until the
         * first start event.
         */
        private var foreground = false
        fun isForeground(): Boolean {
            return foreground
        }
    }


}
