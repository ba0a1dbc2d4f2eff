/*
 * Thin wrappers over android.util.Log; debug, info and log are aliases that forward to d or i.
 */
package com.ralbenex.universe.utils

import android.util.Log

/**
 * The app's one logger, over android.util.Log.
 */
object Logger {

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun debug(tag: String, msg: String) = d(tag, msg)

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun info(tag: String, msg: String) = i(tag, msg)

    fun log(tag: String, content: String) = i(tag, content)

    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun e(throwable: Throwable) {
        // Logs under the tag "Logger" and passes the throwable, so its stack trace is written; a
        // null message is allowed.
        Log.e("Logger", throwable.message, throwable)
    }
}
