/*
 * Routes a click on a CloseAppDialog button to one of its static bridge handlers. The index fixed
 * when the listener is built picks the handler, so one class serves all three buttons.
 */
package com.valtavo.lib.dialog;

import android.view.View;

public final /* synthetic */ class CloseDialogClickListener implements View.OnClickListener {
    public final /* synthetic */ int actionIndex;
    public final /* synthetic */ CloseAppDialog dialog;

    public /* synthetic */ CloseDialogClickListener(CloseAppDialog closeAppDialog, int i) {
        this.actionIndex = i;
        this.dialog = closeAppDialog;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 runs the exit handler and 1 the close handler. Every other value, not just 2,
        // falls to bridgeDismissClicked.
        switch (this.actionIndex) {
            case 0:
                CloseAppDialog.bridgeExitClicked(this.dialog, view);
                return;
            case 1:
                CloseAppDialog.bridgeCloseClicked(this.dialog, view);
                return;
            default:
                CloseAppDialog.bridgeDismissClicked(this.dialog, view);
                return;
        }
    }
}
