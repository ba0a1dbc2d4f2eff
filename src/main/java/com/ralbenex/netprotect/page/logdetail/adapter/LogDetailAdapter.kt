/*
 * RecyclerView adapter for the log detail list that turns each MultiItem into a row through a
 * chain that must stay aligned. getDefItemViewType maps the item class to a type, addItemType maps
 * the type to a layout, createBaseViewHolder maps the layout to a holder class, and convert casts
 * the item to whatever that holder binds.
 */
package com.ralbenex.netprotect.page.logdetail.adapter

import com.chad.library.adapter.base.util.getItemView
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.model.MultiItem
import com.ralbenex.netprotect.page.logdetail.model.AppDetailItem
import com.ralbenex.netprotect.page.logdetail.model.DetailInfoItem
import com.ralbenex.netprotect.page.logdetail.model.DetailTextItem
import com.ralbenex.netprotect.page.logdetail.presenter.AppInfoHolder
import com.ralbenex.netprotect.page.logdetail.presenter.CopyableRowHolder
import com.ralbenex.netprotect.page.logdetail.presenter.DetailTextHolder

class LogDetailAdapter : BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder>(mutableListOf()) {

    init {
        // View types: 0 = app title, 1 = detail info, 2 = log row
        addItemType(2,
            R.layout.item_filter_log_item_log_item)

        addItemType(1,
            R.layout.item_filter_log_item_detail_info)

        addItemType(0,
            R.layout.item_filter_log_item_detail_title)
    }


    override fun createBaseViewHolder(parent: ViewGroup, layoutResId: Int): BaseViewHolder {
        return when(layoutResId) {
            R.layout.item_filter_log_item_detail_info -> {
                DetailTextHolder(parent.getItemView(layoutResId))
            }
            R.layout.item_filter_log_item_detail_title -> {
                AppInfoHolder(parent.getItemView(layoutResId))
            }
            else -> {
                // Any layout not matched above, which here means type 2's log row, gets a
                // CopyableRowHolder.
                CopyableRowHolder(parent.getItemView(layoutResId))
            }
        }
    }

    /**
     * For example, a DetailInfoItem gets type 1, then the detail_info layout, then a
     * DetailTextHolder, and is cast back to DetailInfoItem. A holder of none of these classes is
     * left unbound.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItem) {
        when(holder) {
            is DetailTextHolder -> {
                holder.bind(item as DetailInfoItem)
            }
            is AppInfoHolder -> {
                holder.bind(item as AppDetailItem)
            }
            is CopyableRowHolder -> {
                holder.bind(item as DetailTextItem)
            }
        }
    }

    override fun getDefItemViewType(position: Int): Int {
        val item = data[position]

        return if (item is AppDetailItem) {
            0
        } else if (item is DetailInfoItem) {
            1
        } else {
            // Every other MultiItem falls into type 2, so it must be a DetailTextItem or the cast
            // in convert throws ClassCastException.
            2
        }
    }

    companion object
}
