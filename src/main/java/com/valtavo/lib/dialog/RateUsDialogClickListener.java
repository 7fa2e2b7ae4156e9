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
            case 0:
                RateUsDialog.closeOnClick(this.dialog, view);
                return;
            case 1:
                RateUsDialog.rateOnClick(this.dialog, view);
                return;
            case 2:
                RateUsDialog.laterOnClick(this.dialog, view);
                return;
            default:
                RateUsDialog.writeToUsOnClick(this.dialog, view);
                return;
        }
    }
}
