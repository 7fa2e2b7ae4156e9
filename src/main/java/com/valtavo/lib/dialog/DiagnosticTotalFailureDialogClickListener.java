/*
 * Routes clicks from DiagnosticTotalFailureDialog buttons to its static handlers by the index set
 * at construction: 0 dismisses and 1 tries again.
 */
package com.valtavo.lib.dialog;

import android.view.View;

public final /* synthetic */ class DiagnosticTotalFailureDialogClickListener implements View.OnClickListener {
    public final /* synthetic */ int actionIndex;
    public final /* synthetic */ DiagnosticTotalFailureDialog dialog;

    public /* synthetic */ DiagnosticTotalFailureDialogClickListener(DiagnosticTotalFailureDialog diagnosticTotalFailureDialog, int i) {
        this.actionIndex = i;
        this.dialog = diagnosticTotalFailureDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionIndex) {
            case 0:
                DiagnosticTotalFailureDialog.dismissOnClick(this.dialog, view);
                return;
            case 1:
                DiagnosticTotalFailureDialog.tryAgainOnClick(this.dialog, view);
                return;
            // Every other index restarts the app, so a new button needs its own case before this
            // default.
            default:
                DiagnosticTotalFailureDialog.restartAppOnClick(this.dialog, view);
                return;
        }
    }
}
