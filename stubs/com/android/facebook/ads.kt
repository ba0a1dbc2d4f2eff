/*
 * Stand-in for an ad SDK's hook that the home screen calls on resume (an ad service is not
 * rebuilt): it shows nothing.
 */
package com.android.facebook

import android.app.Activity

object ads {
    fun get(activity: Activity) {}
}
