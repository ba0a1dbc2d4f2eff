/*
 * Feeds AppListItemModel rows to a RecyclerView through the quick-adapter base class.
 * createBaseViewHolder makes every holder an AppListItemPresenter over the inflated layout, and
 * convert hands each item to that holder's bind.
 */
package com.ralbenex.netprotect.page.applist.adapter

import com.chad.library.adapter.base.util.getItemView
import android.view.ViewGroup
import com.ralbenex.netprotect.page.applist.model.AppListItemModel
import com.ralbenex.netprotect.page.applist.presenter.AppListItemPresenter
import com.chad.library.adapter.base.BaseQuickAdapter

class AppListAdapter(layoutResId: Int) :
    BaseQuickAdapter<AppListItemModel, AppListItemPresenter>(layoutResId) {
    override fun convert(helper: AppListItemPresenter, item: AppListItemModel) {
        helper.bind(item)
    }

    override fun createBaseViewHolder(parent: ViewGroup, layoutResId: Int): AppListItemPresenter {
        return AppListItemPresenter(parent.getItemView(layoutResId))
    }
}
