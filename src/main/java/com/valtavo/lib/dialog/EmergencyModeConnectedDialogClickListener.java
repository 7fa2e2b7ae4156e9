/*
 * Dispatches clicks from two EmergencyModeConnectedDialog buttons to their separate dismiss
 * handlers, using the index fixed when the listener is created.
 */
package com.valtavo.lib.dialog;

import android.view.View;

public final /* synthetic */ class EmergencyModeConnectedDialogClickListener implements View.OnClickListener {
    public final /* synthetic */ int actionIndex;
    public final /* synthetic */ EmergencyModeConnectedDialog dialog;

    public /* synthetic */ EmergencyModeConnectedDialogClickListener(EmergencyModeConnectedDialog emergencyModeConnectedDialog, int i) {
        this.actionIndex = i;
        this.dialog = emergencyModeConnectedDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionIndex) {
            case 0:
                EmergencyModeConnectedDialog.dismissOnClick(this.dialog, view);
                return;
            // Any index other than 0 goes to okOnClick.
            default:
                EmergencyModeConnectedDialog.okOnClick(this.dialog, view);
                return;
        }
    }
}
