/*
 * Routes a cancel of ProSelectedDialog, such as a back press, to onDismissed, the same hook action
 * 2 calls after dismiss.
 */
package com.valtavo.lib.view;

import android.content.DialogInterface;

public final class ProSelectedCancelListener implements DialogInterface.OnCancelListener {
    public final ProSelectedDialog dialog;

    public ProSelectedCancelListener(ProSelectedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface d) {
        dialog.onDismissed();
    }
}
