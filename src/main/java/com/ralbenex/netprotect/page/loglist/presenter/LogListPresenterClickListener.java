/*
 * Routes each click to the static LogListItemHolder.onItemClicked, passing the holder captured at
 * construction together with the clicked view.
 */
package com.ralbenex.netprotect.page.loglist.presenter;

import android.view.View;

public final class LogListPresenterClickListener implements View.OnClickListener {
    public final LogListItemHolder presenter;

    public LogListPresenterClickListener(LogListItemHolder presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View it) {
        LogListItemHolder.onItemClicked(this.presenter, it);
    }
}
