/*
 * Click listener for the settings premium row. It holds the presenter and forwards each click to
 * the handler that shows the premium dialog.
 */
package com.ralbenex.netprotect.page.setting.mvp.presenter;

import android.view.View;

public final class SettingPremiumClickListener implements View.OnClickListener {
    /**
     * Kept so that the static handler can reach the presenter's activity.
     */
    public final SettingContentPresenter presenter;

    public SettingPremiumClickListener(SettingContentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View it) {
        // Bound to the premium handler of the same presenter.
        SettingContentPresenter.onPremiumItemClick(this.presenter, it);
    }
}
