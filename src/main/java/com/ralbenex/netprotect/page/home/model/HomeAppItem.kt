/*
 * Home list row with item type 0 holding an optional log and an optional expanded flag, both
 * mutable.
 */
package com.ralbenex.netprotect.page.home.model

import com.ralbenex.netprotect.model.AppFilterLog

open class HomeAppItem(config: AppFilterLog? = null, expanded: Boolean? = null) : HomeItem() {
    var config: AppFilterLog? = config
    var expanded: Boolean? = expanded
    override val itemType: Int
        get() = 0
}
