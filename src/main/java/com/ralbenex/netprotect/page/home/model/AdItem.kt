/*
 * Home list row with item type 2 that carries no log or expansion state.
 */
package com.ralbenex.netprotect.page.home.model

open class AdItem(val enabled: Boolean = false) : HomeAppItem(null, null) {
    override val itemType: Int
        get() = 2
}
