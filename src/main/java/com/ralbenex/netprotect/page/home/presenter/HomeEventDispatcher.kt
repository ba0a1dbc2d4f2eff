package com.ralbenex.netprotect.page.home.presenter

import com.ralbenex.netprotect.model.FilterFlags
import com.ralbenex.netprotect.page.home.MainActivity
import com.ralbenex.universe.utils.Logger

/**
 * Takes the home screen's events; their flags carry no readable state, so each event is logged.
 */
class HomeEventDispatcher(private val activity: MainActivity) {
    /**
     * Logs only the activity's class name. Flags is never read.
     */
    fun dispatch(flags: FilterFlags) {
        Logger.d("HomeEventDispatcher", "dispatch from ${activity.javaClass.simpleName}")
    }
}
