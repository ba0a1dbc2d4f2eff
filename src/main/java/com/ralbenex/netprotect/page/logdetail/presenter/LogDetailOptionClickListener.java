/*
 * Sends each click to the static CopyableRowHolder.dispatchClick, passing the holder captured at
 * construction together with the clicked view.
 */
package com.ralbenex.netprotect.page.logdetail.presenter;

import android.view.View;

public final class LogDetailOptionClickListener implements View.OnClickListener {
    public final CopyableRowHolder presenter;

    public LogDetailOptionClickListener(CopyableRowHolder presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View it) {
        CopyableRowHolder.dispatchClick(this.presenter, it);
    }
}
