package com.ralbenex.netprotect.page.setting.mvp.presenter;

import android.view.View;

public final class SettingSixthClickListener implements View.OnClickListener {
    public final SettingContentPresenter presenter;

    public SettingSixthClickListener(SettingContentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View it) {
        // Bound to the sixth handler of the same presenter.
        SettingContentPresenter.onSixthItemClick(this.presenter, it);
    }
}
