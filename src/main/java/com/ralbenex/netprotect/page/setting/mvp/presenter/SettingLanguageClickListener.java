package com.ralbenex.netprotect.page.setting.mvp.presenter;

import android.view.View;

/**
 * Forwards clicks on the language row to its presenter, which opens the language list dialog.
 */
public final class SettingLanguageClickListener implements View.OnClickListener {
    public final SettingContentPresenter presenter;

    public SettingLanguageClickListener(SettingContentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View it) {
        // Each row's listener calls its own handler; attaching one to the wrong view runs the
        // wrong action.
        SettingContentPresenter.onLanguageItemClick(this.presenter, it);
    }
}
