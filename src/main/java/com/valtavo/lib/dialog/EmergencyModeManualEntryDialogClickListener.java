/*
 * Routes clicks from the EmergencyModeManualEntryDialog buttons to seven of its static handlers,
 * one per index fixed when the listener is built.
 */
package com.valtavo.lib.dialog;

import android.view.View;

public final /* synthetic */ class EmergencyModeManualEntryDialogClickListener implements View.OnClickListener {
    public final /* synthetic */ int actionIndex;
    public final /* synthetic */ EmergencyModeManualEntryDialog dialog;

    public /* synthetic */ EmergencyModeManualEntryDialogClickListener(EmergencyModeManualEntryDialog emergencyModeManualEntryDialog, int i) {
        this.actionIndex = i;
        this.dialog = emergencyModeManualEntryDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionIndex) {
            case 0:
                EmergencyModeManualEntryDialog.applyOnClick(this.dialog, view);
                return;
            case 1:
                EmergencyModeManualEntryDialog.turnOffOnClick(this.dialog, view);
                return;
            case 2:
                EmergencyModeManualEntryDialog.requestSettingsOnClick(this.dialog, view);
                return;
            case 3:
                EmergencyModeManualEntryDialog.restartAppOnClick(this.dialog, view);
                return;
            case 4:
                EmergencyModeManualEntryDialog.sendReportOnClick(this.dialog, view);
                return;
            case 5:
                EmergencyModeManualEntryDialog.closeOnClick(this.dialog, view);
                return;
            default:
                EmergencyModeManualEntryDialog.pasteOnClick(this.dialog, view);
                return;
        }
    }
}
