/*
 * When an animation ends, this notifies the view's OnePlusAnimator, but only while
 * App.timerRunning is set and a callback is registered. It then stores that animation's target
 * angle as endAngle, so the next updateAngle interpolates from it.
 */
package com.valtavo.lib.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.valtavo.lib.App;

class CircleTimerView$1$1 extends AnimatorListenerAdapter {
    public final CircleTimerView$1 outer;

    public CircleTimerView$1$1(CircleTimerView$1 circleTimerView$1) {
        this.outer = circleTimerView$1;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        CircleTimerView$1 timer = this.outer;
        CircleTimerView view = timer.view;
        if (App.timerRunning && view.animatorCallback != null) {
            view.animatorCallback.onTimerFinished();
        }
        view.endAngle = timer.startAngle;
    }
}
