/*
 * Supplies the home list's rows by mapping three item types to layouts and building a holder
 * subclass for each layout. The init block registers type 0 to the log-item layout, type 1 to the
 * banner container and type 2 to the title layout. createBaseViewHolder picks the holder class
 * from that layout. convert then sends each item to its holder's bind method based on the holder
 * class.
 */
package com.ralbenex.netprotect.page.home.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.util.getItemView
import android.view.ViewGroup
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.page.home.model.AdBannerItem
import com.ralbenex.netprotect.page.home.model.AdItem
import com.ralbenex.netprotect.page.home.model.HomeAppItem
import com.ralbenex.netprotect.page.home.model.HomeItem
import com.ralbenex.netprotect.page.home.presenter.HomeAdItemPresenter
import com.ralbenex.netprotect.page.home.presenter.HomeLogItemPresenter
import com.ralbenex.netprotect.page.home.presenter.TitleItemPresenter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class HomeAdapter : BaseMultiItemQuickAdapter<HomeItem, BaseViewHolder>(mutableListOf()) {

    init {
        addItemType(0, R.layout.layout_home_log_item)
        addItemType(1, R.layout.home_ad_banner_container)
        addItemType(2, R.layout.layout_browser_title_item)
    }

    /**
     * The when matches on layout ids, so the value arriving here is the layout registered in init.
     * Any other layout falls back to a log-item holder.
     */
    override fun createBaseViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            R.layout.layout_home_log_item -> HomeLogItemPresenter(parent.getItemView(viewType))
            R.layout.home_ad_banner_container -> HomeAdItemPresenter(parent.getItemView(viewType) as ViewGroup)
            R.layout.layout_browser_title_item->TitleItemPresenter(parent.getItemView(viewType))
            else -> HomeLogItemPresenter(parent.getItemView(viewType))
        }
    }

    /**
     * Each cast assumes the item's type matches the holder built for it. For example, an item of
     * type 2 must be an AdItem, or the cast throws ClassCastException.
     */
    override fun convert(holder: BaseViewHolder, item: HomeItem) {

        if (holder is HomeLogItemPresenter) {
            holder.bind(item as HomeAppItem)
        } else if (holder is HomeAdItemPresenter) {
            holder.bindAd(item as AdBannerItem)
        } else if (holder is TitleItemPresenter) {
            holder.bind(item as AdItem)
        }
    }

    companion object
}
