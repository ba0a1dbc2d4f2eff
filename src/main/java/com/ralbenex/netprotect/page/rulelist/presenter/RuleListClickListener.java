/*
 * Routes each click to the static RuleListPresenter.onViewClicked, passing the presenter captured
 * at construction together with the clicked view.
 */
package com.ralbenex.netprotect.page.rulelist.presenter;

import android.view.View;

public final class RuleListClickListener implements View.OnClickListener {
    public final RuleListPresenter presenter;

    public RuleListClickListener(RuleListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View it) {
        RuleListPresenter.onViewClicked(this.presenter, it);
    }
}
