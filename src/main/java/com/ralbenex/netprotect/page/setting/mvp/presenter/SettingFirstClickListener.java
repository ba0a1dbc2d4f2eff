package com.ralbenex.netprotect.page.setting.mvp.presenter;

import android.view.View;

public final class SettingFirstClickListener implements View.OnClickListener {
    public final SettingContentPresenter presenter;

    public SettingFirstClickListener(SettingContentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View it) {
        // Each numbered listener calls its own handler; attaching one to the wrong view runs the
        // wrong action.
        SettingContentPresenter.onFirstItemClick(this.presenter, it);
    }
}
