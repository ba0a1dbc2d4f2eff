package com.ralbenex.netprotect.page.setting.mvp.presenter;

import android.view.View;

public final class SettingFifthClickListener implements View.OnClickListener {
    public final SettingContentPresenter presenter;

    public SettingFifthClickListener(SettingContentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View it) {
        // Bound to the fifth handler of the same presenter.
        SettingContentPresenter.onFifthItemClick(this.presenter, it);
    }
}
