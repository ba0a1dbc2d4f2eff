/*
 * Click listener for the settings privacy row. It holds the presenter and forwards each click to
 * the handler that opens the privacy dialog.
 */
package com.ralbenex.netprotect.page.setting.mvp.presenter;

import android.view.View;

public final class SettingPrivacyClickListener implements View.OnClickListener {
    /**
     * Kept so that the static handler can reach the presenter's activity.
     */
    public final SettingContentPresenter presenter;

    public SettingPrivacyClickListener(SettingContentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View it) {
        // Bound to the privacy handler of the same presenter.
        SettingContentPresenter.onPrivacyItemClick(this.presenter, it);
    }
}
