/*
 * Runs a deferred step on a LottieAnimationView; the index chooses which dialog's static helper
 * receives the view.
 */
package com.valtavo.lib.dialog;

import com.airbnb.lottie.LottieAnimationView;

public final /* synthetic */ class RateUsAnimationRunnable implements Runnable {
    public final /* synthetic */ int actionIndex;
    public final /* synthetic */ LottieAnimationView view;

    public /* synthetic */ RateUsAnimationRunnable(LottieAnimationView lottieAnimationView, int i) {
        this.actionIndex = i;
        this.view = lottieAnimationView;
    }

    @Override
    public final void run() {
        switch (this.actionIndex) {
            case 0:
                RateUsDialog.playAnimation(this.view);
                return;
            default:
                RateUsResultDialog.playAnimation(this.view);
                return;
        }
    }
}
