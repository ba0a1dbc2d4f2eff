package com.ralbenex.netprotect.page.privacy;

import android.widget.CompoundButton;

public final class PrivacyViewToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final PrivacyDialog.PrivacyDialogView view;

    public PrivacyViewToggleListener(PrivacyDialog.PrivacyDialogView view) {
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // Routed to the second-toggle handler; attaching this to the first button would swap their
        // behaviour.
        PrivacyDialog.PrivacyDialogView.onSecondCheckedChanged(this.view, button, checked);
    }
}
