/*
 * Dispatches the three CodeActivationDialogTV buttons through one listener class. The index stored
 * at construction picks activation, opening the website, or pasting from the clipboard.
 */
package com.valtavo.lib.dialog;

import android.view.View;

public final /* synthetic */ class CodeActivationDialogClickListener implements View.OnClickListener {
    public final /* synthetic */ int actionIndex;
    public final /* synthetic */ CodeActivationDialogTV dialog;

    public /* synthetic */ CodeActivationDialogClickListener(CodeActivationDialogTV codeActivationDialogTV, int i) {
        this.actionIndex = i;
        this.dialog = codeActivationDialogTV;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionIndex) {
            case 0:
                CodeActivationDialogTV.onActivateClicked(this.dialog, view);
                return;
            case 1:
                CodeActivationDialogTV.openWebsite(this.dialog, view);
                return;
            // Any index other than 0 or 1 pastes from the clipboard.
            default:
                CodeActivationDialogTV.pasteCodeFromClipboard(this.dialog, view);
                return;
        }
    }
}
