/*
 * One click listener class serves three ProSelectedDialog buttons, chosen by action. Action 0 runs
 * the ad action only when adLoaded is set and otherwise shows a toast; 1 runs the secondary
 * action; any other value dismisses the dialog and then calls onDismissed.
 */
package com.valtavo.lib.view;

import android.view.View;
import android.widget.Toast;

import com.valtavo.lib.App;

public final class ProSelectedClickListener implements View.OnClickListener {
    public final int action;
    public final ProSelectedDialog dialog;

    public ProSelectedClickListener(ProSelectedDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                if (dialog.adLoaded) {
                    dialog.onAdAction();
                } else {
                    // The toast is wrapped so that a failure to show it does not escape the click
                    // handler.
                    try {
                        Toast.makeText(App.appContext, "Just a moment, loading your ad.", Toast.LENGTH_LONG).show();
                    } catch (Exception ignored) {
                    }
                }
                return;
            case 1:
                dialog.onSecondaryAction();
                return;
            default:
                dialog.dismiss();
                dialog.onDismissed();
        }
    }
}
