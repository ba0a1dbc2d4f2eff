package com.ralbenex.netprotect.page.loglist.presenter

import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.ViewIds
import com.ralbenex.netprotect.page.loglist.adapter.LogListAdapter
import com.ralbenex.netprotect.page.loglist.model.LogItemGroup
import com.ralbenex.netprotect.widget.EmptyAndProgressView

class LogListContentPresenter(val view: View, val loadMoreCallback : () -> Unit) {

    private val adapter : LogListAdapter by lazy {
        LogListAdapter(R.layout.layout_filter_log_item).apply {
            I0(ArrayList())
            L(view.findViewById(ViewIds.recyclerView))
            N()
            M0(5)
            C0(true)
            L0({
                loadMoreCallback()
            }, view.findViewById(ViewIds.recyclerView))
        }
    }

    init {
        view.findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            adapter = this@LogListContentPresenter.adapter
            layoutManager = LinearLayoutManager(view.context)
            addItemDecoration(DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL))
            itemAnimator = null
        }
    }

    /**
     * Each bind appends a page to the existing rows; nothing is cleared, so a repeated page would
     * show twice.
     */
    fun bind(model : LogItemGroup){
        model.items?.let {
            adapter.T().addAll(it)
            // With 3 old rows and 2 new ones, the range starts at 5 - 2 = 3, covering only the
            // appended rows.
            adapter.m(adapter.T().size - it.size, adapter.T().size)
            adapter.q0()

            // An empty page after earlier rows means no more logs remain, so the load-more state
            // is switched off.
            if (it.isEmpty() && adapter.T().isNotEmpty()){
                adapter.r0(true);
            }

            // The empty view is chosen from the total row count, not from the page just added.
            if (adapter.T().isEmpty()){
                view.findViewById<EmptyAndProgressView>(ViewIds.emptyView).showEmpty()
            } else {
                view.findViewById<EmptyAndProgressView>(ViewIds.emptyView).hide()
            }
        }
    }

}
