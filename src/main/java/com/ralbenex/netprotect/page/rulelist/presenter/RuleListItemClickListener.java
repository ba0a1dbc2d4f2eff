/*
 * Routes each click to the static RuleListItemPresenter.onItemClicked, passing the presenter
 * captured at construction together with the clicked view, unchanged.
 */
package com.ralbenex.netprotect.page.rulelist.presenter;

import android.view.View;

public final class RuleListItemClickListener implements View.OnClickListener {
    public final RuleListItemPresenter presenter;

    public RuleListItemClickListener(RuleListItemPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View it) {
        RuleListItemPresenter.onItemClicked(this.presenter, it);
    }
}
