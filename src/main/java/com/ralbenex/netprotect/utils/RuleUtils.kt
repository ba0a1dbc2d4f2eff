package com.ralbenex.netprotect.utils

import android.content.Context
import lib.common.app.AppContext

private fun rulePrefs() = AppContext.get().getSharedPreferences("rule_selection", Context.MODE_PRIVATE)

/** The ids of the filter lists the user selected (Int.MIN_VALUE: the custom rules); may be empty. */
fun getSelectedHostIds(): List<Long> =
    rulePrefs().getString("selected", "").orEmpty().split(',').mapNotNull { it.toLongOrNull() }

fun setSelectedHostIds(ids: List<Long>) {
    // Stored comma-joined, so [1, 2] is saved as "1,2".
    rulePrefs().edit().putString("selected", ids.joinToString(",")).apply()
}

/** The selection used while the user has chosen none: the listed types and the custom rules. */
fun getTypeIds(): List<Long> = typeIds + Int.MIN_VALUE.toLong()
