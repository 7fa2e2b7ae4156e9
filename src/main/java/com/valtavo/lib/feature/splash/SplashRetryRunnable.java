package com.valtavo.lib.feature.splash;

public final class SplashRetryRunnable implements Runnable {
    public final int type;
    public final SplashActivity host;

    public SplashRetryRunnable(SplashActivity callback, int i) {
        this.type = i;
        this.host = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                int i = SplashActivity.classInitField;
                this.host.fetchAdSettings();
                return;
            case 1:
                int i2 = SplashActivity.classInitField;
                this.host.fetchAdSettings();
                return;
            case 2:
                int i3 = SplashActivity.classInitField;
                this.host.fetchAdSettings();
                return;
            default:
                int i4 = SplashActivity.classInitField;
                this.host.fetchAdSettings();
                return;
        }
    }
}
