/*
 * Owns the RecyclerView's adapter and layout manager and applies update payloads from the
 * activity. A full list replaces every row. A single item replaces the row with the same package
 * name.
 */
package com.ralbenex.netprotect.page.applist.presenter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.model.packageName
import com.ralbenex.netprotect.page.applist.adapter.AppListAdapter
import com.ralbenex.netprotect.page.applist.model.AppListItemModel
import com.ralbenex.netprotect.page.applist.model.AppListUpdateModel
import com.chad.library.adapter.base.animation.ScaleInAnimation

class AppListContentPresenter(private val recyclerView: RecyclerView) {

    private val adapter by lazy {
        AppListAdapter(R.layout.layout_home_log_item).apply {
            setList(arrayListOf<AppListItemModel>())
            animationEnable = true
            adapterAnimation = ScaleInAnimation(0.98f)
        }
    }

    /**
     * Touching adapter here builds it at construction, so the view has its adapter before the
     * first update.
     */
    init {
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    }

    fun updateList(payload: AppListUpdateModel) {
        // A payload with both fields applies the full list first, so the single item is matched
        // against the new rows.
        if (payload.items != null) updateListFine(payload.items)

        // Replace the matching row (same package) with the updated item
        payload.item?.let { item ->
            val index = adapter.data
                .indexOfFirst {
                    // Example: with rows for packages A, B, C, an item for B gives index 1 and
                    // replaces that row; an item that matches no row gives -1 and is dropped.
                    it.log?.packageName == item.log?.packageName
                }
            if (index != -1 && index < adapter.data.size) adapter.setData(index, item)
        }
    }

    private fun updateListFine(items: List<AppListItemModel>) {
        adapter.setList(items.toMutableList())
    }
}
