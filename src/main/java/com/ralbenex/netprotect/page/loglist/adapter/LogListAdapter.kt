/*
 * Adapts LogEntryList rows for a RecyclerView through BaseQuickAdapter, with LoadMoreModule mixed
 * in so the presenter can drive paging. createBaseViewHolder inflates the row layout into a
 * LogListItemHolder, and convert hands each item to that holder's bind.
 */
package com.ralbenex.netprotect.page.loglist.adapter

import com.chad.library.adapter.base.util.getItemView
import android.view.ViewGroup
import com.ralbenex.netprotect.page.loglist.model.LogEntryList
import com.ralbenex.netprotect.page.loglist.presenter.LogListItemHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

class LogListAdapter(layoutResId : Int) : BaseQuickAdapter<LogEntryList, LogListItemHolder>(layoutResId), LoadMoreModule {

    override fun convert(holder: LogListItemHolder, item: LogEntryList) = holder.bind(item)

    override fun createBaseViewHolder(parent: ViewGroup, layoutResId: Int): LogListItemHolder {
        return LogListItemHolder(
                parent.getItemView(layoutResId)
        )
    }

}
