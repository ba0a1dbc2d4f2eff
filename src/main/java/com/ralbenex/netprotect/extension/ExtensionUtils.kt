/*
 * Helpers that drive the browser content-blocker actions named in the intents: one broadcast
 * announces that this package's rules changed, and a second call opens the blocker settings
 * screen, delayed so the update is sent first.
 */
package com.ralbenex.netprotect.extension

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ralbenex.universe.report.report
import com.ralbenex.universe.thread.ThreadDispatcher

fun sendBlockerUpdateBroadcast(context: Context) {
    val intent = Intent()
    intent.action = "com.samsung.android.sbrowser.contentBlocker.ACTION_UPDATE"
    // The package URI names this app as the blocker whose rules changed.
    intent.data = Uri.parse("package:" + context.packageName)
    context.sendBroadcast(intent)
}

fun openYandexSetting(context: Context) {
    sendBlockerUpdateBroadcast(context)
    // The 500 ms delay gives the update broadcast time to go out before the settings screen is
    // opened.
    ThreadDispatcher.postDelayed(500L) {
        openBlockerSettings(context)
    }
}

fun openBlockerSettings(context: Context) {
    startBlockerSettings(context)
}

private fun startBlockerSettings(context: Context) {
    try {
        val intent = Intent()
        intent.action = "com.samsung.android.sbrowser.contentBlocker.ACTION_SETTING"
        context.startActivity(intent)
    } catch (e: Exception) {
        report("open_yandex_fail", emptyMap())
    }
}
