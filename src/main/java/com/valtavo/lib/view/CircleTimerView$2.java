/*
 * Ends the move to 360: updateAngle stops the arc at its clamp, so this clears the arc and records
 * 360 as the angle the next animation starts from.
 */
package com.valtavo.lib.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class CircleTimerView$2 extends AnimatorListenerAdapter {
    public final CircleTimerView view;

    public CircleTimerView$2(CircleTimerView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        view.endAngle = 360;
        view.arcStartAngle = 270;
        view.sweepAngle = 0;
        view.invalidate();
    }
}
