/*
 * Sends the buttons of the unable-to-connect dialog back to the splash activity: manual settings,
 * restart, or emergency mode. Emergency mode closes the dialog before checking the emergency
 * route. Any dismissal clears the activity's dialog-visible flag.
 */
package com.valtavo.lib.feature.splash;

import com.valtavo.lib.dialog.UnableToConnectServiceDialog;

public final class UnableToConnectListener implements UnableToConnectServiceDialog.Listener {
    public final SplashActivity activity;
    public final UnableToConnectServiceDialog dialog;

    public UnableToConnectListener(SplashActivity splashActivity, UnableToConnectServiceDialog dialog) {
        this.activity = splashActivity;
        this.dialog = dialog;
    }

    @Override
    public void onManualSettings() {
        activity.showManualActivation();
    }

    @Override
    public void onRestartApp() {
        activity.restartActivity();
    }

    @Override
    public void onEmergencyMode() {
        // the dialog does not close itself for this button
        dialog.dismissAllowingStateLoss();
        activity.checkEmergency();
    }

    @Override
    public void onDismissed() {
        activity.setDialogVisible(false);
    }
}
