package com.ralbenex.universe.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.ralbenex.universe.utils.Logger
import java.util.Locale

/**
 * Runs block and logs what it throws instead of passing it on.
 */
inline fun tryCatch(block: () -> Unit) {
    // Only Exception is caught; Errors pass through. Being inline, block may return from the
    // caller.
    try {
        block()
    } catch (e: Exception) {
        Logger.e(e)
    }
}

/** False once the context's activity is finishing or destroyed. */
fun Context?.isAlive(): Boolean {
    var context = this
    while (context is ContextWrapper) {
        // The first activity met in the wrapper chain decides.
        if (context is Activity) return !context.isFinishing && !context.isDestroyed
        context = context.baseContext
    }
    // A context with no activity, such as the application or a service, counts as alive; only null
    // does not.
    return context != null
}

/** A byte count for people: 512 B, 1.5 KB, 2.0 MB. */
fun Long.toHumanByte(): String {
    if (this < 1024) return "$this B"
    val units = listOf("KB", "MB", "GB", "TB")
    var value = this / 1024.0
    var unit = 0
    // 1536 gives "1.5 KB" and 1048576 "1.0 MB"; units stop at TB, so larger counts stay in TB.
    while (value >= 1024 && unit < units.lastIndex) {
        value /= 1024
        unit++
    }
    return String.format(Locale.US, "%.1f %s", value, units[unit])
}

/** A count for people: 999, 1.2K, 3.4M. */
fun Number.toHumanK(): String {
    val value = toLong()
    return when {
        value < 1000 -> value.toString()
        // 1234 gives "1.2K" and 3400000 "3.4M".
        value < 1_000_000 -> String.format(Locale.US, "%.1fK", value / 1000.0)
        else -> String.format(Locale.US, "%.1fM", value / 1_000_000.0)
    }
}
