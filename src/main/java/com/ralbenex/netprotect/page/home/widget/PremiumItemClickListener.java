/*
 * Routes clicks to the static PremiumItemLayout.onPremiumItemClicked, passing the layout captured
 * at construction and the clicked view.
 */
package com.ralbenex.netprotect.page.home.widget;

import android.view.View;

public final class PremiumItemClickListener implements View.OnClickListener {
    public final PremiumItemLayout layout;

    public PremiumItemClickListener(PremiumItemLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View it) {
        PremiumItemLayout.onPremiumItemClicked(this.layout, it);
    }
}
