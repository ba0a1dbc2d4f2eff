/*
 * Stand-in for UltimateBarX (not served): it colours the status bar and sets its icons light or
 * dark, no more.
 */
package com.zackratos.ultimatebarx.ultimatebarx

import android.app.Activity
import android.view.View

class UltimateBarX private constructor(private val activity: Activity) {
    private var color = 0
    private var light = false

    fun color(color: Int) = apply { this.color = color }

    fun light(light: Boolean) = apply { this.light = light }

    fun apply() {
        activity.window.statusBarColor = color
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (light) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    companion object {
        fun statusBar(activity: Activity) = UltimateBarX(activity)
    }
}
