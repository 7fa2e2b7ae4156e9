/*
 * Sends clicks from the DiagnosticFailedRetryableDialog buttons to one of its three static
 * handlers. The index fixed at construction decides between dismissing, the primary action and
 * restarting the app.
 */
package com.valtavo.lib.dialog;

import android.view.View;

public final /* synthetic */ class DiagnosticFailedRetryableDialogClickListener implements View.OnClickListener {
    public final /* synthetic */ int actionIndex;
    public final /* synthetic */ DiagnosticFailedRetryableDialog dialog;

    public /* synthetic */ DiagnosticFailedRetryableDialogClickListener(DiagnosticFailedRetryableDialog diagnosticFailedRetryableDialog, int i) {
        this.actionIndex = i;
        this.dialog = diagnosticFailedRetryableDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionIndex) {
            case 0:
                DiagnosticFailedRetryableDialog.dismissOnClick(this.dialog, view);
                return;
            case 1:
                DiagnosticFailedRetryableDialog.primaryActionOnClick(this.dialog, view);
                return;
            // Any index beyond 1 restarts the app, so an unexpected index still runs a handler
            // rather than doing nothing.
            default:
                DiagnosticFailedRetryableDialog.restartAppOnClick(this.dialog, view);
                return;
        }
    }
}
