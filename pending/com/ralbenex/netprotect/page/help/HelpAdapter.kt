package com.ralbenex.netprotect.page.help

import android.view.ViewGroup
import d.b.a.c.a.b_2

/**
 * This creates one HelpItemPresenter per row from the given layout and binds each HelpItem to it.
 */
class HelpAdapter(layoutResId: Int) :
    b_2<HelpItem, HelpItemPresenter>(layoutResId) {
    override fun R(parent: ViewGroup, layoutResId: Int): HelpItemPresenter {
        return HelpItemPresenter(d0(layoutResId, parent))
    }

    override fun P(helper: HelpItemPresenter, item: HelpItem) {
        helper.bind(item)
    }
}
