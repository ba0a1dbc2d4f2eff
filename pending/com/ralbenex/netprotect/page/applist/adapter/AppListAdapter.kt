package com.ralbenex.netprotect.page.applist.adapter

import android.view.ViewGroup
import com.ralbenex.netprotect.page.applist.model.AppListItemModel
import com.ralbenex.netprotect.page.applist.presenter.AppListItemPresenter
import d.b.a.c.a.b_2

/**
 * Each row gets its own AppListItemPresenter on the inflated layout, and all binding goes through
 * its bind.
 */
class AppListAdapter(layoutResId: Int) :
    b_2<AppListItemModel, AppListItemPresenter>(layoutResId) {
    override fun P(helper: AppListItemPresenter, item: AppListItemModel) {
        helper.bind(item)
    }

    override fun R(parent: ViewGroup?, layoutResId: Int): AppListItemPresenter {
        return AppListItemPresenter(d0(layoutResId, parent))
    }
}
