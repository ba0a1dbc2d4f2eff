/*
 * Sends each click to the static AppInfoHolder.dispatchClick, passing the holder captured at
 * construction together with the clicked view.
 */
package com.ralbenex.netprotect.page.logdetail.presenter;

import android.view.View;

public final class LogDetailActionClickListener implements View.OnClickListener {
    public final AppInfoHolder presenter;

    public LogDetailActionClickListener(AppInfoHolder presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View it) {
        AppInfoHolder.dispatchClick(this.presenter, it);
    }
}
