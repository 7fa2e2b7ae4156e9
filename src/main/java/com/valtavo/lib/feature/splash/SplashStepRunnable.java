package com.valtavo.lib.feature.splash;

import com.valtavo.lib.App;

public final class SplashStepRunnable implements Runnable {
    public final int type;
    public final SplashActivity activity;

    public SplashStepRunnable(SplashActivity splashActivity, int i) {
        this.type = i;
        this.activity = splashActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        SplashActivity splashActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = SplashActivity.classInitField;
                splashActivity.onStepCompleted(SplashActivity.PreparingSteps.ADS, null);
                return;
            case 1:
                int i3 = SplashActivity.classInitField;
                boolean z = splashActivity.getSharedPreferences("flexVPNPreferences", 0).getBoolean("keyEmergencyAwaitingManualConfig", false);
                if (splashActivity.getSharedPreferences("flexVPNPreferences", 0).getBoolean("keyEmergencyAwaitingManualConfig", false)) {
                    if (!splashActivity.connectionHelper.state.isActive()) {
                        splashActivity.showManualConfig();
                        return;
                    }
                    return;
                }
                return;
            case 2:
                int i4 = SplashActivity.classInitField;
                splashActivity.runDelayedStep();
                return;
            case 3:
                splashActivity.retryCount++;
                return;
            default:
                // Free users get the start ad when it is enabled
                if (splashActivity.repository.getProStatus() == 0 && splashActivity.preferenceStorage.getSettings().getStrtAd() == 1) {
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
