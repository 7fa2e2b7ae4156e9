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
            // The mapping does not follow handler order: 0 goes to B0, 1 to G0, 2 to D0, 3 to F0,
            // 4 to E0 and 5 to A0. Every other index goes to C0 below, so check this table before
            // renumbering a button.
            case 0:
                EmergencyModeManualEntryDialog.B0(this.dialog, view);
                return;
            case 1:
                EmergencyModeManualEntryDialog.G0(this.dialog, view);
                return;
            case 2:
                EmergencyModeManualEntryDialog.D0(this.dialog, view);
                return;
            case 3:
                EmergencyModeManualEntryDialog.F0(this.dialog, view);
                return;
            case 4:
                EmergencyModeManualEntryDialog.E0(this.dialog, view);
                return;
            case 5:
                EmergencyModeManualEntryDialog.A0(this.dialog, view);
                return;
            default:
                EmergencyModeManualEntryDialog.C0(this.dialog, view);
                return;
        }
    }
}
