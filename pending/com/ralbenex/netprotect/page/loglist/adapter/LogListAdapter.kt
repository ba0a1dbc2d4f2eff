package com.ralbenex.netprotect.page.loglist.adapter

import android.view.ViewGroup
import com.ralbenex.netprotect.page.loglist.model.LogEntryList
import com.ralbenex.netprotect.page.loglist.presenter.LogListItemHolder
import d.b.a.c.a.b_2

/**
 * Each row is one LogEntryList, a merged group of log entries rather than a single entry.
 */
class LogListAdapter(layoutResId : Int) : b_2<LogEntryList, LogListItemHolder>(layoutResId) {

    override fun P(holder: LogListItemHolder, item: LogEntryList) = holder.bind(item)

    /**
     * The holder wraps the row view inflated from the layout resource given to the constructor.
     */
    override fun R(parent: ViewGroup, layoutResId: Int): LogListItemHolder {
        return LogListItemHolder(
                d0(layoutResId, parent)
        )
    }

}
