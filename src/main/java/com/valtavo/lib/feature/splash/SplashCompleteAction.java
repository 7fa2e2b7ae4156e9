package com.valtavo.lib.feature.splash;

import io.reactivex.functions.Action;

public final class SplashCompleteAction implements Action {
    public final SplashActivity activity;
    public final boolean isFromRemote;

    public SplashCompleteAction(SplashActivity splashActivity, boolean isFromRemote) {
        this.activity = splashActivity;
        this.isFromRemote = isFromRemote;
    }

    @Override // io.reactivex.functions.Action
    public final void run() {
        // the subscription check is done: the key is ready, as in startPreparing's other branches
        if (isFromRemote) activity.onStepCompleted(SplashActivity.PreparingSteps.SETTING, null);
        activity.onStepCompleted(SplashActivity.PreparingSteps.IMAGE, null);
    }
}
