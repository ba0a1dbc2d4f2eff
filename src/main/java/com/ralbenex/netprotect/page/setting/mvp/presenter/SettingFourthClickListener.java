package com.ralbenex.netprotect.page.setting.mvp.presenter;

import android.view.View;

public final class SettingFourthClickListener implements View.OnClickListener {
    public final SettingContentPresenter presenter;

    public SettingFourthClickListener(SettingContentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View it) {
        // Bound to the fourth handler of the same presenter.
        SettingContentPresenter.onFourthItemClick(this.presenter, it);
    }
}
