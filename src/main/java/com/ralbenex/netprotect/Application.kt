/*
 * Sets up the app process by process. Only the main process starts LaunchManager. On API 28 and
 * later, any other process gives WebView its own data directory suffix. It also supplies
 * WorkManager's configuration itself.
 */
package com.ralbenex.netprotect

import android.os.Build
import android.webkit.WebView
import androidx.work.Configuration
import com.ralbenex.netprotect.manager.LaunchManager
import com.ralbenex.universe.utils.ProcessUtils

class Application : android.app.Application(), Configuration.Provider {

    override fun onCreate() {
        super.onCreate()

        if (isMainProcess()) {
            LaunchManager.start(this)
        } else {
            // setDataDirectorySuffix exists only from API 28, so older versions skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // 非主进程为WebView设置独立的数据目录后缀
                WebView.setDataDirectorySuffix("com.ralbenex.netprotect")
            }
        }
    }

    /**
     * WorkManager takes its configuration from this provider, which uses the builder defaults.
     */
    override fun getWorkManagerConfiguration(): Configuration {
        return Configuration.Builder().build()
    }

    private fun isMainProcess() = packageName == ProcessUtils.getProcessName(this)
}
