package com.ralbenex.netprotect.page.setting.mvp.presenter;

import android.view.View;

/**
 * Forwards clicks on the app list row to its presenter's static handler, which opens
 * AppListActivity.
 */
public final class SettingAppListClickListener implements View.OnClickListener {
    public final SettingContentPresenter presenter;

    public SettingAppListClickListener(SettingContentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View it) {
        // Bound to the app list handler; swapping listeners between views swaps their actions.
        SettingContentPresenter.onAppListItemClick(this.presenter, it);
    }
}
