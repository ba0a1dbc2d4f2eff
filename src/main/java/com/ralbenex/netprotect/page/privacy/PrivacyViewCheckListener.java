package com.ralbenex.netprotect.page.privacy;

import android.widget.CompoundButton;

public final class PrivacyViewCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final PrivacyDialog.PrivacyDialogView view;

    public PrivacyViewCheckListener(PrivacyDialog.PrivacyDialogView view) {
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // Routed to the first-toggle handler; PrivacyViewToggleListener goes to the second, so
        // keep each listener on its own button.
        PrivacyDialog.PrivacyDialogView.onFirstCheckedChanged(this.view, button, checked);
    }
}
