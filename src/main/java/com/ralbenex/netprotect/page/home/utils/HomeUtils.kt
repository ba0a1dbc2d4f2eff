/*
 * Keeps home-screen launch state in a private "first_open" preferences file and opens the
 * pro-purchase and rating dialogs. Both launch flags read as true until markHomeOpened stores
 * false for them. The home-open counter is kept apart from them, in a long preference under its
 * own key.
 */
package com.ralbenex.netprotect.page.home.utils

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import lib.common.app.AppContext
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.titan.billing.ProDialog
import com.ralbenex.netprotect.utils.ioScope
import com.ralbenex.uibase.utils.ResourceHelper
import com.ralbenex.uibase.widget.ratedialog.RateDialog
import com.ralbenex.universe.thread.ThreadDispatcher
import com.ralbenex.universe.utils.getLong
import com.ralbenex.universe.utils.putLong

fun getFirstOpenPreferences(): SharedPreferences {
    return createFirstOpenPreferences()
}

private fun createFirstOpenPreferences(): SharedPreferences {
    return AppContext.get().getSharedPreferences("first_open", Context.MODE_PRIVATE)
}

/**
 * Both flags are cleared in the same block, so once it has run, isHomeOpen and isFirstUpdateOpen
 * both report false.
 */
fun markHomeOpened() {
    ioScope {
        val preferences = getFirstOpenPreferences()
        preferences.edit().putBoolean("open", false).apply()
        preferences.edit().putBoolean("first_update_open", false).apply()
    }
}

/**
 * Returns true until markHomeOpened has stored false under "open", so a fresh install with nothing
 * stored reads as true.
 */
fun isHomeOpen(): Boolean {
    return createFirstOpenPreferences().getBoolean("open", true)
}

fun isFirstUpdateOpen(): Boolean {
    return createFirstOpenPreferences().getBoolean("first_update_open", true)
}

/**
 * The context is cast to Activity, so passing any other kind of Context throws ClassCastException
 * here.
 */
fun showProDialog(context: Context) {
    val proDialog = ProDialog(
        context as Activity, "com.ralbenex.adkiller.pro",
        ResourceHelper.getString(R.string.pro_dialog_txt),
        ResourceHelper.getString(R.string.pro_title),
        layoutId = R.layout.activity_pro, buyType = 0
    )
    proDialog.show()
}

fun showRateDialog(context: Context) {
    ThreadDispatcher.post {
        val rateDialog = RateDialog(
            context, ResourceHelper.getColor(R.color.colorAccent),
            ResourceHelper.getString(R.string.app_name), true, listOf(4L, 10L)
        )
        rateDialog.show()
    }
}

/**
 * Read-modify-write with a default of 0: the first call stores 1, the second 2, and so on.
 */
fun countHomeOpen() {
    putLong("open_home_count_key", getLong("open_home_count_key", 0L) + 1L)
}
