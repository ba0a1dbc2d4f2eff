/*
 * Sends each click to the static BlockButtonHolder.dispatchClick, passing the holder captured at
 * construction together with the clicked view, unchanged.
 */
package com.ralbenex.netprotect.page.logdetail.presenter;

import android.view.View;

public final class LogDetailPresenterClickListener implements View.OnClickListener {
    public final BlockButtonHolder presenter;

    public LogDetailPresenterClickListener(BlockButtonHolder presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View it) {
        BlockButtonHolder.dispatchClick(this.presenter, it);
    }
}
