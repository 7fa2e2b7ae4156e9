package com.valtavo.lib.feature.splash;

public final class SplashRetryRunnable implements Runnable {
    public final int type;
    public final SplashActivity$3 host;

    public SplashRetryRunnable(SplashActivity$3 callback, int i) {
        this.type = i;
        this.host = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                int i = SplashActivity.classInitField;
                this.host.this$0.startRequest();
                return;
            case 1:
                int i2 = SplashActivity.classInitField;
                this.host.this$0.startRequest();
                return;
            case 2:
                int i3 = SplashActivity.classInitField;
                this.host.this$0.startRequest();
                return;
            default:
                int i4 = SplashActivity.classInitField;
                this.host.this$0.startRequest();
                return;
        }
    }
}
