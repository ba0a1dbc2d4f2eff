package com.ralbenex.universe.utils.appinfo

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import lib.common.app.AppContext

/**
 * The installed apps and the default browser, read from the package manager by load and refresh;
 * whenLoaded runs its block with the app list once a load has finished.
 */
object BrowserAppGetter {

    @Volatile
    private var apps: List<AppInfo>? = null
    /**
     * Guarded by its own lock, not by the object lock that load holds.
     */
    private val waiting = mutableListOf<(List<AppInfo>) -> Unit>()

    @Volatile
    var defaultBrowser: String = ""
        private set

    /**
     * Loads never overlap; whenLoaded does not wait on this lock, only on waiting.
     */
    @Synchronized
    fun load() {
        val packageManager = AppContext.get().packageManager
        val list = packageManager.getInstalledApplications(0).map {
            AppInfo(it.packageName, packageManager.getApplicationLabel(it).toString())
        }
        defaultBrowser = packageManager.resolveActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("http://")), PackageManager.MATCH_DEFAULT_ONLY
        )?.activityInfo?.packageName.orEmpty()
        // apps is set and waiting drained under whenLoaded's lock, so each block is either queued
        // and run here or sees the list itself, never both or neither.
        val callbacks = synchronized(waiting) {
            apps = list
            waiting.toList().also { waiting.clear() }
        }
        // Run on the loading thread, outside the lock.
        callbacks.forEach { it(list) }
    }

    fun refresh() {
        // Does nothing until the first load has finished.
        if (apps != null) load()
    }

    /**
     * Null before the first load and for an unknown or null package.
     */
    fun getAppInfo(packageName: String?): AppInfo? = apps?.firstOrNull { it.packageName == packageName }

    fun whenLoaded(block: (List<AppInfo>) -> Unit) {
        val loaded = synchronized(waiting) {
            apps.also { if (it == null) waiting.add(block) }
        }
        // Run at once on the caller's thread when already loaded.
        loaded?.let(block)
    }
}
