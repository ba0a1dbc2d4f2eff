package com.ralbenex.netprotect.page.privacy;

import android.widget.CompoundButton;

/**
 * Forwards the statistics switch's changes to PrivacyDialogView's static handler. It holds the
 * dialog view so the handler knows which dialog changed.
 */
public final class PrivacyStatisticsCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final PrivacyDialog.PrivacyDialogView view;

    public PrivacyStatisticsCheckListener(PrivacyDialog.PrivacyDialogView view) {
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // Routed to the statistics handler; PrivacyPersonalizedAdsCheckListener goes to the
        // personalised-ads one, so keep each listener on its own button.
        PrivacyDialog.PrivacyDialogView.onStatisticsCheckedChanged(this.view, button, checked);
    }
}
