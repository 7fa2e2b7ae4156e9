/*
 * Ends the first part of an animated jump: the arc has overshot the target by back, so a short
 * second animation from -back to 0 settles it on the target angle, after which CircleTimerView$1$1
 * notifies the view's callback and records the angle.
 */
package com.valtavo.lib.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

class CircleTimerView$1 extends AnimatorListenerAdapter {
    public final CircleTimerView view;
    public final float back;
    public final float startAngle;

    public CircleTimerView$1(CircleTimerView view, float back, float startAngle) {
        this.view = view;
        this.back = back;
        this.startAngle = startAngle;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        ValueAnimator settle = ValueAnimator.ofFloat(-back, 0).setDuration(back == 0 ? 0 : 400);
        // mode 0: the listener reaches the view through this object
        settle.addUpdateListener(new AngleUpdateListener(startAngle, 0, this));
        settle.addListener(new CircleTimerView$1$1(this));
        settle.start();
    }
}
