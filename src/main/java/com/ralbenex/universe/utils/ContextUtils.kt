/*
 * Context helpers that find a view's activity, copy text to the clipboard, show a toast from the
 * app context and convert dp to pixels.
 */
package com.ralbenex.universe.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import lib.common.app.AppContext

object ContextUtils {

    /** The activity a view lives in, through any context wrappers; null when there is none. */
    fun findActivity(view: View): Activity? {
        var context: Context? = view.context
        // Each baseContext is one layer deeper, and a context that is not a wrapper ends the walk.
        // A chain holding only the application therefore returns null.
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }
}

fun Context.copyToClipboard(text: String) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The text also serves as the clip's label.
    clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
}

fun showToast(@StringRes textRes: Int, long: Boolean = false) {
    Toast.makeText(AppContext.get(), textRes, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
}

/** Density-independent pixels to pixels. */
val Float.dp: Float
    get() = this * Resources.getSystem().displayMetrics.density
