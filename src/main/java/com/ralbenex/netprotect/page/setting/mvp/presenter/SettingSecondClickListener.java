package com.ralbenex.netprotect.page.setting.mvp.presenter;

import android.view.View;

public final class SettingSecondClickListener implements View.OnClickListener {
    public final SettingContentPresenter presenter;

    public SettingSecondClickListener(SettingContentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View it) {
        // Bound to the second handler; its position among the setting views decides what the click
        // does.
        SettingContentPresenter.onSecondItemClick(this.presenter, it);
    }
}
