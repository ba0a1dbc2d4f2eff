/*
 * Reads and writes one SharedPreferences file, universe_prefs, through the app context. Writes use
 * apply, so they land in memory at once and on disk later.
 */
package com.ralbenex.universe.utils

import android.content.Context
import android.content.SharedPreferences
import lib.common.app.AppContext

private fun prefs(): SharedPreferences =
    AppContext.get().getSharedPreferences("universe_prefs", Context.MODE_PRIVATE)

fun getString(key: String, default: String?): String? = prefs().getString(key, default)

fun putString(key: String, value: String?) = prefs().edit().putString(key, value).apply()

fun getLong(key: String, default: Long): Long = prefs().getLong(key, default)

fun putLong(key: String, value: Long) = prefs().edit().putLong(key, value).apply()
