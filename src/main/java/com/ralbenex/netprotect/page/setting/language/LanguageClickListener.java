/*
 * Routes each click to the static LanguagePresenter.onItemClicked, passing the presenter captured
 * at construction together with the clicked view.
 */
package com.ralbenex.netprotect.page.setting.language;

import android.view.View;

public final class LanguageClickListener implements View.OnClickListener {
    public final LanguagePresenter presenter;

    public LanguageClickListener(LanguagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View it) {
        LanguagePresenter.onItemClicked(this.presenter, it);
    }
}
