/*
 * Routes ErrorProDialog button clicks to its static dispatch handlers by the index fixed at
 * construction: 0 reports and 1 checks again.
 */
package com.valtavo.lib.dialog;

import android.view.View;

public final /* synthetic */ class ErrorProDialogClickListener implements View.OnClickListener {
    public final /* synthetic */ int actionIndex;
    public final /* synthetic */ ErrorProDialog dialog;

    public /* synthetic */ ErrorProDialogClickListener(ErrorProDialog errorProDialog, int i) {
        this.actionIndex = i;
        this.dialog = errorProDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionIndex) {
            case 0:
                ErrorProDialog.dispatchReportClick(this.dialog, view);
                return;
            case 1:
                ErrorProDialog.dispatchCheckAgainClick(this.dialog, view);
                return;
            // Any other index runs dispatchFreeClick.
            default:
                ErrorProDialog.dispatchFreeClick(this.dialog, view);
                return;
        }
    }
}
