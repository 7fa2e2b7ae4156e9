/*
 * Reports the SETTING step as complete with no error whenever the settings dialog is dismissed,
 * whatever way it was closed.
 */
package com.valtavo.lib.feature.splash;

import android.content.DialogInterface;

public final class SettingDismissListener implements DialogInterface.OnDismissListener {
    public final SplashActivity activity;

    public SettingDismissListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.onStepCompleted(SplashActivity.PreparingSteps.SETTING, null);
    }
}
