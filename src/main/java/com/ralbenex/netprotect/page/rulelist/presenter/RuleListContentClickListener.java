/*
 * Routes each click to the static RuleListContentPresenter.onViewClicked, passing the presenter
 * captured at construction together with the clicked view, unchanged.
 */
package com.ralbenex.netprotect.page.rulelist.presenter;

import android.view.View;

public final class RuleListContentClickListener implements View.OnClickListener {
    public final RuleListContentPresenter presenter;

    public RuleListContentClickListener(RuleListContentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View it) {
        RuleListContentPresenter.onViewClicked(this.presenter, it);
    }
}
