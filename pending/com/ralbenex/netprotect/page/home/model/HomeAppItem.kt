package com.ralbenex.netprotect.page.home.model

import com.ralbenex.netprotect.model.FilterLog2

open class HomeAppItem(config: FilterLog2? = null, expanded: Boolean? = null) : HomeItem() {
    var config: FilterLog2? = config
    var expanded: Boolean? = expanded
    /**
     * Type 0 selects the log item layout; AdItem overrides it.
     */
    override fun getItemType(): Int {
        return 0;
    }
}
