/*
 * Owns the RecyclerView inside the given container. init wires in the adapter, a vertical layout,
 * dividers and no item animator. Each call to bind appends a batch of groups and notifies only the
 * inserted range. It then closes the current load-more, ends paging on an empty batch, and shows
 * or hides the empty view from the total row count.
 */
package com.ralbenex.netprotect.page.loglist.presenter

import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.page.loglist.adapter.LogListAdapter
import com.ralbenex.netprotect.page.loglist.model.LogItemGroup
import com.ralbenex.netprotect.widget.EmptyAndProgressView

class LogListContentPresenter(val view: View, val loadMoreCallback : () -> Unit) {

    /**
     * Lazy: built the first time init assigns it. It starts with an empty list, and paging is set
     * up with a preload count of 5 and a listener wrapping this presenter.
     */
    private val adapter : LogListAdapter by lazy {
        LogListAdapter(R.layout.layout_filter_log_item).apply {
            setList(ArrayList())
            loadMoreModule.preLoadNumber = 5
            loadMoreModule.isEnableLoadMore = true
            loadMoreModule.setOnLoadMoreListener(LogListAdapterCallback(this@LogListContentPresenter))
        }
    }

    init {
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            // Qualified, because inside apply the bare name would be RecyclerView's own adapter
            // property.
            adapter = this@LogListContentPresenter.adapter
            layoutManager = LinearLayoutManager(view.context)
            addItemDecoration(DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL))
            itemAnimator = null
        }
    }

    fun bind(model : LogItemGroup){
        // A null items list does nothing at all: no loadMoreComplete and no empty-view update.
        model.items?.let {
            adapter.data.addAll(it)
            // With 3 old rows and 2 new ones, the range starts at 5 - 2 = 3 and covers the 2
            // appended rows.
            adapter.notifyItemRangeInserted(adapter.data.size - it.size, it.size)
            adapter.loadMoreModule.loadMoreComplete()

            // An empty batch after earlier rows ends paging, calling loadMoreEnd with true. An
            // empty batch with no rows at all falls through to the empty view.
            if (it.isEmpty() && adapter.data.isNotEmpty()){
                adapter.loadMoreModule.loadMoreEnd(true);
            }

            if (adapter.data.isEmpty()){
                view.findViewById<EmptyAndProgressView>(R.id.emptyView).showEmpty()
            } else {
                view.findViewById<EmptyAndProgressView>(R.id.emptyView).hide()
            }
        }
    }

}
