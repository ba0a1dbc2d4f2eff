package com.ralbenex.netprotect.page.setting.mvp.presenter;

import android.view.View;

public final class SettingThirdClickListener implements View.OnClickListener {
    public final SettingContentPresenter presenter;

    public SettingThirdClickListener(SettingContentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View it) {
        // Bound to the third handler; swapping listeners between views swaps their actions.
        SettingContentPresenter.onThirdItemClick(this.presenter, it);
    }
}
