/*
 * Handles the buttons of the emergency API error dialog for the splash screen. Disconnect stops
 * the emergency connection before showing the unable-to-connect screen, restart restarts the
 * activity, and a dismissal does nothing.
 */
package com.valtavo.lib.feature.splash;

import com.valtavo.lib.dialog.EmergencyApiErrorDialog;

/** Emergency mode is connected but the API still fails. */
public final class EmergencyErrorListener implements EmergencyApiErrorDialog.Listener {
    public final SplashActivity activity;

    public EmergencyErrorListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onDisconnect() {
        activity.getEmergencyConnectionManager().stop();
        activity.showUnableToConnect();
    }

    @Override
    public void onRestartApp() {
        activity.restartActivity();
    }

    @Override
    public void onDismissed() {
    }
}
