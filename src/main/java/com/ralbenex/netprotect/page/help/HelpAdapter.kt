/*
 * Turns HelpItem entries into rows of the given layout, creating one HelpItemPresenter per row and
 * handing each item to its bind.
 */
package com.ralbenex.netprotect.page.help

import com.chad.library.adapter.base.util.getItemView
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter

class HelpAdapter(layoutResId: Int) :
    BaseQuickAdapter<HelpItem, HelpItemPresenter>(layoutResId) {
    override fun createBaseViewHolder(parent: ViewGroup, layoutResId: Int): HelpItemPresenter {
        return HelpItemPresenter(parent.getItemView(layoutResId))
    }

    override fun convert(helper: HelpItemPresenter, item: HelpItem) {
        helper.bind(item)
    }
}
