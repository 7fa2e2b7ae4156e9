/*
 * Sends clicks from CodeBuyGPDialog buttons to its static handlers, chosen by the index stored
 * when the listener is built.
 */
package com.valtavo.lib.dialog;

import android.view.View;

public final /* synthetic */ class CodeBuyGPDialogClickListener implements View.OnClickListener {
    public final /* synthetic */ int actionIndex;
    public final /* synthetic */ CodeBuyGPDialog dialog;

    public /* synthetic */ CodeBuyGPDialogClickListener(CodeBuyGPDialog codeBuyGPDialog, int i) {
        this.actionIndex = i;
        this.dialog = codeBuyGPDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionIndex) {
            case 0:
                CodeBuyGPDialog.openWebsite(this.dialog, view);
                return;
            case 1:
                CodeBuyGPDialog.openCodeActivationClicked(this.dialog, view);
                return;
            // Index 0 opens the website and 1 opens code activation; any other value closes the
            // dialog.
            default:
                CodeBuyGPDialog.closeDialog(this.dialog, view);
                return;
        }
    }
}
