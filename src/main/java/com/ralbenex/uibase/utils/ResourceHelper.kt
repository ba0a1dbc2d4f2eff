/*
 * Looks up colours and strings through AppContext.get(), so after applyConfiguration they come
 * from the configuration context. StringFormatter fills the format arguments into the string.
 */
package com.ralbenex.uibase.utils

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import lib.common.app.AppContext

/**
 * Resources of the app context, which follows the chosen language.
 */
object ResourceHelper {

    fun getColor(@ColorRes colorRes: Int): Int = ContextCompat.getColor(AppContext.get(), colorRes)

    fun getString(@StringRes stringRes: Int): String = AppContext.get().getString(stringRes)

    object StringFormatter {
        fun getString(@StringRes stringRes: Int, vararg args: Any): String = AppContext.get().getString(stringRes, *args)
    }
}
