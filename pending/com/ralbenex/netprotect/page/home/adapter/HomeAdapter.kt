package com.ralbenex.netprotect.page.home.adapter

import android.view.ViewGroup
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.page.home.model.AdBannerItem
import com.ralbenex.netprotect.page.home.model.AdItem
import com.ralbenex.netprotect.page.home.model.HomeAppItem
import com.ralbenex.netprotect.page.home.model.HomeItem
import com.ralbenex.netprotect.page.home.presenter.HomeAdItemPresenter
import com.ralbenex.netprotect.page.home.presenter.HomeLogItemPresenter
import com.ralbenex.netprotect.page.home.presenter.TitleItemPresenter
import d.b.a.c.a.c_2

/**
 * Indices 0 and 2 match HomeAppItem.getItemType() and AdItem.getItemType(); changing either side
 * alone breaks the mapping.
 */
class HomeAdapter : d.b.a.c.a.a<HomeItem, c_2>(emptyList()) {

    init {
        P0(0, R.layout.layout_home_log_item)
        P0(1, R.layout.home_ad_banner_container)
        P0(2, R.layout.layout_browser_title_item)
    }

    /**
     * viewType is compared with layout ids, not 0/1/2. An unknown id falls back to the log item
     * presenter.
     */
    override fun R(parent: ViewGroup, viewType: Int): c_2 {
        return when (viewType) {
            R.layout.layout_home_log_item -> HomeLogItemPresenter(d0(viewType, parent))
            R.layout.home_ad_banner_container -> HomeAdItemPresenter(d0(viewType, parent) as ViewGroup)
            R.layout.layout_browser_title_item->TitleItemPresenter(d0(viewType, parent))
            else -> HomeLogItemPresenter(d0(viewType, parent))
        }
    }

    /**
     * Each cast throws ClassCastException if an item's type does not match its holder's layout.
     */
    override fun P(holder: c_2, item: HomeItem) {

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
