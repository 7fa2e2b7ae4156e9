package com.valtavo.lib.feature.splash;

import io.reactivex.functions.Action;

public final class SplashCompleteAction implements Action {
    public final SplashActivity activity;

    public SplashCompleteAction(SplashActivity splashActivity, boolean z) {
        this.activity = splashActivity;
    }

    @Override // io.reactivex.functions.Action
    public final void run() {
        int i = SplashActivity.classInitField;
    }
}
