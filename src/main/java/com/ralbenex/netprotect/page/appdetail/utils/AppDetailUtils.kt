/*
 * Two dialogs for the app detail page: one asks before the app's log is cleared, the other shows
 * the package's version and uid.
 */
package com.ralbenex.netprotect.page.appdetail.utils

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.ralbenex.netprotect.R

/** Asks before the app's filter log is cleared; onConfirm runs on yes. */
fun confirmClearLog(context: Context, packageName: String, onConfirm: () -> Unit) {
    // Cancel only dismisses the dialog; onConfirm runs just on OK.
    AlertDialog.Builder(context)
        .setMessage(context.getString(R.string.clear_log_confirm, packageName))
        .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}

/** The app's package, version and uid. */
fun showTechInfo(context: Context, packageName: String) {
    // When the package is not installed, getPackageInfo throws and the dialog shows the package
    // name alone.
    val text = try {
        val info = context.packageManager.getPackageInfo(packageName, 0)
        "$packageName\nversion ${info.versionName}\nuid ${info.applicationInfo?.uid}"
    } catch (e: Exception) {
        packageName
    }
    AlertDialog.Builder(context)
        .setTitle(R.string.tech_info)
        .setMessage(text)
        .setPositiveButton(android.R.string.ok, null)
        .show()
}
