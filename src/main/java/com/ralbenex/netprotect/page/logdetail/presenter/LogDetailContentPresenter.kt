/*
 * Wraps the log detail page's RecyclerView. init attaches the adapter, a vertical list layout and
 * divider lines, and bind replaces the whole list with rows built from the held log group.
 */
package com.ralbenex.netprotect.page.logdetail.presenter

import com.ralbenex.netprotect.R
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralbenex.netprotect.page.logdetail.adapter.LogDetailAdapter
import com.ralbenex.netprotect.page.logdetail.model.LogDetailItemHolder
import com.ralbenex.netprotect.page.logdetail.builder.DetailItemBuilder

class LogDetailContentPresenter(private val rootView: View) {
    val view: View
        get() = rootView

    /**
     * Created on first access, which happens in init, and starts from an empty list.
     */
    private val adapter by lazy {
        LogDetailAdapter().apply {
            setList(mutableListOf())
        }
    }

    init {
        with(rootView.findViewById<RecyclerView>(R.id.recyclerView)) {
            adapter = this@LogDetailContentPresenter.adapter
            layoutManager = LinearLayoutManager(rootView.context)
            addItemDecoration(DividerItemDecoration(rootView.context, DividerItemDecoration.VERTICAL))
            // With no item animator, setList swaps the rows without change animations.
            itemAnimator = null
        }
    }

    fun bind(model: LogDetailItemHolder) {
        // A null item leaves the current rows as they are.
        model.item?.let { adapter.setList(DetailItemBuilder.build(it)) }
    }
}
