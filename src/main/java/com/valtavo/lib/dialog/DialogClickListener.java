/*
 * Dispatches clicks from the ManualActivationDialog buttons, not the TV variant, to its static
 * handlers. The index given at construction selects activate, buy, paste or close.
 */
package com.valtavo.lib.dialog;

import android.view.View;

public final /* synthetic */ class DialogClickListener implements View.OnClickListener {
    public final /* synthetic */ int actionIndex;
    public final /* synthetic */ ManualActivationDialog dialog;

    public /* synthetic */ DialogClickListener(ManualActivationDialog manualActivationDialog, int i) {
        this.actionIndex = i;
        this.dialog = manualActivationDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionIndex) {
            case 0:
                ManualActivationDialog.onActivateClick(this.dialog, view);
                return;
            case 1:
                ManualActivationDialog.onBuyClick(this.dialog, view);
                return;
            case 2:
                ManualActivationDialog.onPasteClick(this.dialog, view);
                return;
            // Indices other than 0 to 2 all close the dialog through onCloseClick.
            default:
                ManualActivationDialog.onCloseClick(this.dialog, view);
                return;
        }
    }
}
