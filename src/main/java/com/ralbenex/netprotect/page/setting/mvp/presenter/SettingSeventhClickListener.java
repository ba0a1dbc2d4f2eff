package com.ralbenex.netprotect.page.setting.mvp.presenter;

import android.view.View;

public final class SettingSeventhClickListener implements View.OnClickListener {
    public final SettingContentPresenter presenter;

    public SettingSeventhClickListener(SettingContentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View it) {
        // Bound to the seventh handler of the same presenter.
        SettingContentPresenter.onSeventhItemClick(this.presenter, it);
    }
}
