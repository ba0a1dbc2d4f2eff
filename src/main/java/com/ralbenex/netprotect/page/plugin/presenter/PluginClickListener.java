/*
 * Routes each click to the static PluginItemPresenter.onItemClicked, passing the presenter
 * captured at construction together with the clicked view.
 */
package com.ralbenex.netprotect.page.plugin.presenter;

import android.view.View;

public final class PluginClickListener implements View.OnClickListener {
    public final PluginItemPresenter presenter;

    public PluginClickListener(PluginItemPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View it) {
        PluginItemPresenter.onItemClicked(this.presenter, it);
    }
}
