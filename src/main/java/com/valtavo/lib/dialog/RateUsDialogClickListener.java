/*
 * Routes clicks from RateUsDialog buttons to four of its static handlers, chosen by the index
 * stored at construction.
 */
package com.valtavo.lib.dialog;

import android.view.View;

public final /* synthetic */ class RateUsDialogClickListener implements View.OnClickListener {
    public final /* synthetic */ int actionIndex;
    public final /* synthetic */ RateUsDialog dialog;

    public /* synthetic */ RateUsDialogClickListener(RateUsDialog rateUsDialog, int i) {
        this.actionIndex = i;
        this.dialog = rateUsDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionIndex) {
            // Index 0 maps to B0, 1 to D0 and 2 to A0; all other indices map to E0.
            case 0:
                RateUsDialog.B0(this.dialog, view);
                return;
            case 1:
                RateUsDialog.D0(this.dialog, view);
                return;
            case 2:
                RateUsDialog.A0(this.dialog, view);
                return;
            default:
                RateUsDialog.E0(this.dialog, view);
                return;
        }
    }
}
