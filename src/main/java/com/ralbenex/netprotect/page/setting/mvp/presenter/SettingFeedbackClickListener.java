/*
 * A single shared, stateless instance sends every click to the static
 * SettingContentPresenter.onFeedbackItemClick with only the clicked view.
 */
package com.ralbenex.netprotect.page.setting.mvp.presenter;

import android.view.View;

public final class SettingFeedbackClickListener implements View.OnClickListener {
    /**
     * The private constructor keeps this the only instance, so callers reuse it.
     */
    public static final SettingFeedbackClickListener INSTANCE = new SettingFeedbackClickListener();

    private SettingFeedbackClickListener() {
    }

    @Override
    public final void onClick(View it) {
        SettingContentPresenter.onFeedbackItemClick(it);
    }
}
