package com.ralbenex.netprotect.utils

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import com.ralbenex.netprotect.BuildConfig
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.db.AppDataBase
import com.ralbenex.netprotect.model.AppFilterLog
import com.ralbenex.netprotect.model.copyFrom
import com.ralbenex.netprotect.page.home.utils.getFirstOpenPreferences
import com.ralbenex.universe.utils.appinfo.AppInfo
import com.ralbenex.universe.utils.appinfo.BrowserAppGetter
import com.ralbenex.universe.utils.getLong
import lib.common.app.AppContext
import org.joda.time.format.DateTimeFormat

/**
 * Read from the installed app's flags, so it follows the debuggable flag of the build that is
 * running.
 */
fun isDebug(): Boolean = AppContext.get().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

fun flavorName(): String = BuildConfig.FLAVOR

/** The package of the default browser, once the apps are loaded. */
val DEFAULT_BROWSER_PACKAGE: String
    get() = BrowserAppGetter.defaultBrowser

/** Runs block with the installed apps once they are loaded. */
fun withInstalledApps(block: (List<AppInfo>) -> Unit) = BrowserAppGetter.whenLoaded(block)

/**
 * Same as withInstalledApps, for callers that do not need the app list.
 */
fun onAppsLoaded(block: () -> Unit) = withInstalledApps { block() }

/** How often the home screen was opened. */
fun openCount(): Long = getLong("open_home_count_key", 0L)

fun markFirstUpdateOpened() {
    getFirstOpenPreferences().edit().putBoolean("first_update_open", false).apply()
}

/** The app's store page. */
fun createRateIntent(): Intent =
    Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${AppContext.get().packageName}"))
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

/** A mail to the developers with info filled in. */
fun startFeedback(context: Context, info: String) {
    // mailto: with no address leaves the recipient to the user, and the chooser lets them pick the
    // mail app.
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " feedback")
        .putExtra(Intent.EXTRA_TEXT, info)
    // A null title gives the system's default chooser title.
    context.startActivity(Intent.createChooser(intent, null))
}

fun formatTime(time: Long): String = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").print(time)

/** Per-app statistics need the app of each connection, which Android tells from version 10. */
fun isAppDetailSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

/** Apps that the browser plugin serves. */
fun String.isPluginApp(): Boolean = this == "com.yandex.browser"

/** Deletes the app's filter logs, then calls back on the main thread. */
fun String.clearFilterLog(callback: () -> Unit) {
    val packageName = this
    ioScope {
        AppDataBase.getDatabase().getFilterLogDao().deleteByApp(packageName)
        // The callback runs on the main thread only after the delete has returned.
        uiScope { callback() }
    }
}

/** The apps with blocks, most blocked first, with their counts and traffic; on the main thread. */
fun loadFilterLogs(callback: (List<AppFilterLog>) -> Unit) {
    ioScope {
        val dao = AppDataBase.getDatabase().getFilterLogDao()
        // One sumLog query runs per app, all on the IO thread. An app with a null name is summed
        // under an empty name.
        val logs = dao.blockCountList(0L).map { app ->
            AppFilterLog(app.uid).apply { copyFrom(dao.sumLog(app.name.orEmpty(), 0L)) }
        }
        uiScope { callback(logs) }
    }
}
