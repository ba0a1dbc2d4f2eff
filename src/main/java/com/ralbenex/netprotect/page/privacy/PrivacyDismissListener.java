/*
 * Relays a dialog's dismissal to the static PrivacyDialog.onDialogDismissed, passing the
 * PrivacyDialog captured at construction and the dismissed DialogInterface.
 */
package com.ralbenex.netprotect.page.privacy;

import android.content.DialogInterface;

public final class PrivacyDismissListener implements DialogInterface.OnDismissListener {
    public final PrivacyDialog dialog;

    public PrivacyDismissListener(PrivacyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        PrivacyDialog.onDialogDismissed(this.dialog, dialogInterface);
    }
}
