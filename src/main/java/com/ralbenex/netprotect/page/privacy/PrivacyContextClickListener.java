/*
 * Routes clicks to the static PrivacyDialog.PrivacyDialogView.onViewClicked, passing the Context
 * captured at construction rather than an owning object, plus the view.
 */
package com.ralbenex.netprotect.page.privacy;

import android.content.Context;
import android.view.View;

public final class PrivacyContextClickListener implements View.OnClickListener {
    public final Context context;

    public PrivacyContextClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View it) {
        PrivacyDialog.PrivacyDialogView.onViewClicked(this.context, it);
    }
}
