/*
 * Dialog button that only closes its dialog (the cancel button of the settings' always-on VPN
 * dialog).
 */
package com.valtavo.lib.feature.dashboard;

import android.content.DialogInterface;

public final class DashboardClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public DashboardClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
