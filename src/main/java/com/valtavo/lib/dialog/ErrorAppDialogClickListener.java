/*
 * Sends clicks from ErrorAppDialog buttons to its dispatch handlers, chosen by the index stored at
 * construction.
 */
package com.valtavo.lib.dialog;

import android.view.View;

public final /* synthetic */ class ErrorAppDialogClickListener implements View.OnClickListener {
    public final /* synthetic */ int actionIndex;
    public final /* synthetic */ ErrorAppDialog dialog;

    public /* synthetic */ ErrorAppDialogClickListener(ErrorAppDialog errorAppDialog, int i) {
        this.actionIndex = i;
        this.dialog = errorAppDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionIndex) {
            case 0:
                ErrorAppDialog.dispatchReportClick(this.dialog, view);
                return;
            case 1:
                ErrorAppDialog.dispatchSkipClick(this.dialog, view);
                return;
            case 2:
                ErrorAppDialog.dispatchRestartClick(this.dialog, view);
                return;
            // Index 0 reports, 1 skips and 2 restarts; every other index reaches
            // dispatchManualClick.
            default:
                ErrorAppDialog.dispatchManualClick(this.dialog, view);
                return;
        }
    }
}
