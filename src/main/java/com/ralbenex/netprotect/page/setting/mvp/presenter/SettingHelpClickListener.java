/*
 * Click listener for the settings help row. It holds the presenter and forwards each click, with
 * the clicked view, to the help handler.
 */
package com.ralbenex.netprotect.page.setting.mvp.presenter;

import android.view.View;

public final class SettingHelpClickListener implements View.OnClickListener {
    /**
     * Kept so that the static handler can reach the presenter's activity.
     */
    public final SettingContentPresenter presenter;

    public SettingHelpClickListener(SettingContentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View it) {
        // Bound to the help handler of the same presenter.
        SettingContentPresenter.onHelpItemClick(this.presenter, it);
    }
}
