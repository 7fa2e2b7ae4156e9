/*
 * Runs one splash action chosen by type: 0 completes ADS without error, 1 may start an emergency
 * check, 2 opens navigation, 3 increments the retry counter, and any other value may show the
 * start ad.
 */
package com.valtavo.lib.feature.splash;

import android.content.Context;

import com.valtavo.lib.App;

public final class SplashStepRunnable implements Runnable {
    public final int type;
    public final SplashActivity activity;

    public SplashStepRunnable(SplashActivity splashActivity, int type) {
        this.type = type;
        this.activity = splashActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        SplashActivity splashActivity = this.activity;
        switch (i) {
            case 0:
                splashActivity.onStepCompleted(SplashActivity.PreparingSteps.ADS, null);
                return;
            case 1:
                // The emergency check runs only when the stored flag says manual config is awaited
                // and the emergency connection is not already active; otherwise nothing happens.
                if (splashActivity.getSharedPreferences("flexVPNPreferences", Context.MODE_PRIVATE).getBoolean("keyEmergencyAwaitingManualConfig", false)) {
                    if (!splashActivity.getEmergencyConnectionManager().state.isActive()) {
                        splashActivity.checkEmergency();
                        return;
                    }
                    return;
                }
                return;
            case 2:
                splashActivity.openNavigationScreen();
                return;
            case 3:
                // Adds one to the counter that DiagnosticRetryListener compares against 1.
                splashActivity.setRetryCounter(splashActivity.getRetryCounter() + 1);
                return;
            default:
                // Free users get the start ad when it is enabled
                if (splashActivity.repository.getSubscriptionStatus() == 0 && splashActivity.settings.getAdSettings().getStrtAd() == 1) {
                    // Any exception from showing the ad is printed and swallowed, so it does not
                    // stop the splash flow.
                    try {
                        ((App) splashActivity.getApplication()).adManager.showStartAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
        }
    }
}
