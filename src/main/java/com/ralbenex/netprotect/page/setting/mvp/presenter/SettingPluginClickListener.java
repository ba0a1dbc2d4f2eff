/*
 * Click listener for the settings plugin row. It holds the presenter and forwards each click to
 * the handler that starts the plugin screen.
 */
package com.ralbenex.netprotect.page.setting.mvp.presenter;

import android.view.View;

public final class SettingPluginClickListener implements View.OnClickListener {
    /**
     * Kept so that the static handler can reach the presenter's activity.
     */
    public final SettingContentPresenter presenter;

    public SettingPluginClickListener(SettingContentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View it) {
        // Bound to the plugin handler of the same presenter.
        SettingContentPresenter.onPluginItemClick(this.presenter, it);
    }
}
