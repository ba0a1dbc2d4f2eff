package com.ralbenex.universe.utils

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.appcompat.app.AppCompatActivity

/**
 * lighten drops the alpha, so the result is opaque. 0xFF3366 at 0.5 gives (255, 153, 178).
 */
object ColorUtils {
    /** Mixes color with white: 0 keeps it, 1 gives white. */
    fun lighten(color: Int, fraction: Float): Int = Color.rgb(
        (Color.red(color) + (255 - Color.red(color)) * fraction).toInt(),
        (Color.green(color) + (255 - Color.green(color)) * fraction).toInt(),
        (Color.blue(color) + (255 - Color.blue(color)) * fraction).toInt()
    )
}

/** Colours the screen's action bar and status bar. */
fun applyThemeColor(activity: Activity, color: Int) {
    (activity as? AppCompatActivity)?.supportActionBar?.setBackgroundDrawable(ColorDrawable(color))
    // The action bar is coloured only for an AppCompatActivity that has one; the status bar
    // always.
    activity.window.statusBarColor = color
}
