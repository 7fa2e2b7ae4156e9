/*
 * Opens manual activation when the view is clicked, marking the dialog as shown on the activity
 * before the manual activation screen appears.
 */
package com.valtavo.lib.feature.splash;

import android.util.Log;
import android.view.View;

public final class ManualReserveClickListener implements View.OnClickListener {
    public final SplashActivity activity;

    public ManualReserveClickListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SplashActivity splashActivity = this.activity;
        Log.d("SplashActivity", "replaceReserveUrl: Manual button clicked");
        splashActivity.setDialogShown(true);
        splashActivity.showManualActivation();
    }
}
