/*
 * Produces splash values chosen by type. Type 0 updates the status text and returns null. Any
 * other type returns the stored emergency config, or starts a remote config fetch and returns null
 * when none is stored.
 */
package com.valtavo.lib.feature.splash;

import kotlin.jvm.functions.Function0;

public final class SplashValueFunction implements Function0 {
    public final int type;
    public final SplashActivity activity;

    public SplashValueFunction(SplashActivity splashActivity, int type) {
        this.type = type;
        this.activity = splashActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.type;
        SplashActivity splashActivity = this.activity;
        switch (i) {
            case 0:
                splashActivity.setStatusText(splashActivity.getString(com.valtavo.lib.R.string.Searching_reserve_server));
                return null;
            default:
                String emergencyConfig = splashActivity.repository.getEmergencyConfig();
                if (emergencyConfig.isEmpty()) {
                    // The local value is not read again after this fetch, so the call still
                    // returns null; a fetched config must be read from the repository later.
                    splashActivity.getRemoteConfigHelper().fetchRemoteConfig(splashActivity);
                }
                if (!emergencyConfig.isEmpty()) {
                    return emergencyConfig;
                }
                return null;
        }
    }
}
