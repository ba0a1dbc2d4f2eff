/*
 * Click listener for the settings rate row. It holds the presenter and forwards each click to the
 * handler that starts the rate intent.
 */
package com.ralbenex.netprotect.page.setting.mvp.presenter;

import android.view.View;

public final class SettingRateClickListener implements View.OnClickListener {
    /**
     * Kept so that the static handler can reach the presenter's activity.
     */
    public final SettingContentPresenter presenter;

    public SettingRateClickListener(SettingContentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View it) {
        // Bound to the rate handler of the same presenter.
        SettingContentPresenter.onRateItemClick(this.presenter, it);
    }
}
