package com.ralbenex.netprotect.page.privacy;

import android.widget.CompoundButton;

/**
 * Forwards the personalised-ads switch's changes to PrivacyDialogView's static handler, holding
 * the dialog view that handler needs.
 */
public final class PrivacyPersonalizedAdsCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final PrivacyDialog.PrivacyDialogView view;

    public PrivacyPersonalizedAdsCheckListener(PrivacyDialog.PrivacyDialogView view) {
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // Routed to the personalised-ads handler; attaching this to the statistics switch would
        // swap their behaviour.
        PrivacyDialog.PrivacyDialogView.onPersonalizedAdsCheckedChanged(this.view, button, checked);
    }
}
