/*
 * Forwards each ValueAnimator frame to CircleTimerView.updateAngle with the stored start angle,
 * the animated value and animation false. Because of that flag, updates are dropped while
 * App.timerRunning is unset. The animated value must be a Float, as produced by
 * ValueAnimator.ofFloat, or the cast fails.
 */
package com.valtavo.lib.view;

import android.animation.ValueAnimator;

public final class AngleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object target;
    public final float startValue;

    public AngleUpdateListener(float startValue, int mode, Object target) {
        this.mode = mode;
        this.target = target;
        this.startValue = startValue;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // mode 0: target is a CircleTimerView.JumpEndListener, otherwise the CircleTimerView itself
        switch (mode) {
            case 0:
                CircleTimerView.JumpEndListener jump = (CircleTimerView.JumpEndListener) target;
                CircleTimerView view = jump.view;
                float value = (Float) animation.getAnimatedValue();
                view.updateAngle(startValue, value, false);
                return;
            default:
                CircleTimerView timer2 = (CircleTimerView) target;
                timer2.updateAngle(startValue, (Float) animation.getAnimatedValue(), false);
        }
    }
}
