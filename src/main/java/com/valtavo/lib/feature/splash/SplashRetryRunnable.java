/*
 * Retries fetching ad settings on the splash activity. Every type value, including values outside
 * 0 to 2, calls fetchAdSettings, so the type does not change what runs.
 */
package com.valtavo.lib.feature.splash;

public final class SplashRetryRunnable implements Runnable {
    public final int type;
    public final SplashActivity host;

    public SplashRetryRunnable(SplashActivity activity, int type) {
        this.type = type;
        this.host = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                this.host.fetchAdSettings();
                return;
            case 1:
                this.host.fetchAdSettings();
                return;
            case 2:
                this.host.fetchAdSettings();
                return;
            default:
                this.host.fetchAdSettings();
                return;
        }
    }
}
