/*
 * Sends clicks from the UnableToConnectServiceDialog buttons to its static handlers. The index
 * fixed at construction selects dismiss, manual settings, emergency mode or restarting the app.
 */
package com.valtavo.lib.dialog;

import android.view.View;

public final /* synthetic */ class DialogButtonClickListener implements View.OnClickListener {
    public final /* synthetic */ int actionIndex;
    public final /* synthetic */ UnableToConnectServiceDialog dialog;

    public /* synthetic */ DialogButtonClickListener(UnableToConnectServiceDialog unableToConnectServiceDialog, int i) {
        this.actionIndex = i;
        this.dialog = unableToConnectServiceDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionIndex) {
            case 0:
                UnableToConnectServiceDialog.dismissClicked(this.dialog, view);
                return;
            case 1:
                UnableToConnectServiceDialog.manualSettingsClicked(this.dialog, view);
                return;
            case 2:
                UnableToConnectServiceDialog.emergencyModeClicked(this.dialog, view);
                return;
            // Every index above 2 reaches restartAppClicked, so a new button needs its own case
            // ahead of this default.
            default:
                UnableToConnectServiceDialog.restartAppClicked(this.dialog, view);
                return;
        }
    }
}
