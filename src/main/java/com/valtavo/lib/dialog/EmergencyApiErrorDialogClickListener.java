/*
 * Lets one listener class serve the four EmergencyApiErrorDialog buttons. The index stored at
 * construction selects dismiss, send report, disconnect or restart.
 */
package com.valtavo.lib.dialog;

import android.view.View;

public final /* synthetic */ class EmergencyApiErrorDialogClickListener implements View.OnClickListener {
    public final /* synthetic */ int actionIndex;
    public final /* synthetic */ EmergencyApiErrorDialog dialog;

    public /* synthetic */ EmergencyApiErrorDialogClickListener(EmergencyApiErrorDialog emergencyApiErrorDialog, int i) {
        this.actionIndex = i;
        this.dialog = emergencyApiErrorDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionIndex) {
            case 0:
                EmergencyApiErrorDialog.dismissedOnClick(this.dialog, view);
                return;
            case 1:
                EmergencyApiErrorDialog.sendReportOnClick(this.dialog, view);
                return;
            case 2:
                EmergencyApiErrorDialog.disconnectOnClick(this.dialog, view);
                return;
            // Indices outside 0 to 2 all reach restartAppOnClick, so a mistyped index restarts the
            // app instead of being ignored.
            default:
                EmergencyApiErrorDialog.restartAppOnClick(this.dialog, view);
                return;
        }
    }
}
