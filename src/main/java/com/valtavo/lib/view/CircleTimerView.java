/*
 * Draws a circular countdown: a full-circle track, a gradient progress arc set by an angle, a
 * small tip stroke and a thin inner ring on top. setupPaints must run before the first draw,
 * because onDraw caches its bounds from strokeWidthPx on that first pass. setStartAngle is the
 * entry point: it either sets the angle directly or starts a ValueAnimator whose listeners feed
 * updateAngle. Both methods write arcStartAngle and sweepAngle, which onDraw reads.
 * animatorCallback is the hook told when a timer run finishes.
 */
package com.valtavo.lib.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import helper.PluralFormatter;

import com.valtavo.lib.App;
import com.valtavo.lib.R;

public class CircleTimerView extends View {
    public static final int DEFAULT_FLAG = 0;
    public final int gradientEndColor;
    public final int gradientMidColorB;
    public final int gradientMidColorA;
    public final int gradientStartColor;
    public final int trackColor;
    public final int ringColor;
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint innerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Canvas angle where the progress arc begins; canvas angles run clockwise from 3 o'clock, so
     * 270 is the top.
     */
    public float arcStartAngle = 270.0f;
    /**
     * Arc length in degrees, always 360 minus the timer angle; 0 draws no arc.
     */
    public float sweepAngle = 0.0f;
    /**
     * Angle reached by the last animation; updateAngle interpolates from it, and
     * SettleEndListener overwrites it when an animation ends.
     */
    public float endAngle = 360.0f;
    /**
     * Last value given to setStartAngle, used to skip repeats and to measure how far a new value
     * jumps.
     */
    public float lastStartAngle = 0.0f;
    /**
     * Base stroke in pixels, zero until setupPaints runs; the bounds and padding in onDraw derive
     * from it.
     */
    public float strokeWidthPx;
    public RectF progressBounds = null;
    public RectF tipBounds = null;
    public RectF ringBounds = null;
    public float strokeDp = 15.0f;
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF trackBounds = null;
    /**
     * The isNearStart value the current shaders were built for; a flip makes onDraw rebuild both
     * gradients.
     */
    public boolean wasNearStart = false;
    public OnePlusAnimator animatorCallback;

    /**
     * The six colours are read once here; setupPaints gives the ring and track theirs, and onDraw
     * puts the other four into gradients.
     */
    public CircleTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gradientEndColor = getResources().getColor(R.color.timer_gradient_end);
        gradientMidColorB = getResources().getColor(R.color.timer_gradient_mid_b);
        gradientMidColorA = getResources().getColor(R.color.timer_gradient_mid_a);
        gradientStartColor = getResources().getColor(R.color.timer_gradient_start);
        trackColor = getResources().getColor(R.color.timer_track);
        ringColor = getResources().getColor(R.color.timer_ring);

        new Handler();
    }

    /**
     * Converts dp to pixels: the progress, tip and track strokes are twice the base width, the
     * inner ring once; e.g. 15 dp at density 2 gives a 30 px base and 60 px strokes.
     */
    public final void setupPaints() {
        if (App.isTv()) {
            strokeDp = 20;
        }

        float density = getResources().getDisplayMetrics().density;
        strokeWidthPx = strokeDp * density;
        Paint.Style style = Paint.Style.STROKE;
        Paint.Cap cap = Paint.Cap.ROUND;

        progressPaint.setStyle(style);
        progressPaint.setStrokeWidth(strokeWidthPx * 2);
        tipPaint.setStyle(style);
        tipPaint.setStrokeWidth(strokeWidthPx * 2);
        innerRingPaint.setStyle(style);
        innerRingPaint.setStrokeWidth(strokeWidthPx);
        innerRingPaint.setColor(ringColor);

        innerRingPaint.setPathEffect(new CornerPathEffect(50));

        progressPaint.setPathEffect(new CornerPathEffect(50));
        progressPaint.setStrokeCap(cap);

        tipPaint.setPathEffect(new CornerPathEffect(50));
        tipPaint.setStrokeCap(cap);

        trackPaint.setStyle(style);
        trackPaint.setStrokeWidth(strokeWidthPx * 2);
        trackPaint.setColor(trackColor);
    }

    /**
     * True for an empty arc or one of 350 degrees or more; onDraw uses it to pick the gradient
     * rotation.
     */
    public final boolean isNearStart() {
        return sweepAngle == 0.0f || sweepAngle >= 350.0f;
    }

    /**
     * Without the animation flag this does nothing unless App.timerRunning is set. The flag only
     * changes which of endAngle, 360 and startVa go into PluralFormatter.interpolate with endVa.
     */
    public final void updateAngle(float startVa, float endVa, boolean animation) {
        if (!App.timerRunning && !animation) {
            return;
        }

        float newAngle;
        if (animation) {
            float currentEnd = endAngle;
            newAngle = PluralFormatter.interpolate(360.0f, currentEnd, endVa, currentEnd);
        } else {
            newAngle = PluralFormatter.interpolate(endAngle, startVa, endVa, startVa);
        }

        // Clamping keeps the sweep between 3 (360 - 357) and 335 (360 - 25) degrees.
        if (newAngle < 25) newAngle = 25;
        if (newAngle > 357) newAngle = 357;

        // Maps a timer angle (0 at the top) to a canvas angle, i.e. (angle + 270) mod 360: 30
        // gives 300, 120 gives 30.
        if (newAngle < 90) {
            arcStartAngle = 270 + newAngle;
        }
        if (newAngle >= 90) {
            arcStartAngle = newAngle - 90;
        }

        // postInvalidate only schedules a redraw and may be called off the UI thread.
        sweepAngle = 360 - newAngle;
        postInvalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // The doubled stroke is centred on the bounds edge and reaches one base width past it, so
        // 1.5 base widths leaves half a base width of margin; e.g. a 30 px base gives 45 px
        // padding and a 15 px gap to the view edge.
        float padding = (float) (strokeWidthPx * 1.5);

        // Bounds are made once, on the first draw, and keep that size afterwards.
        if (progressBounds == null) {
            progressBounds = new RectF(padding, padding, w - padding, h - padding);
            tipBounds = new RectF(padding, padding, w - padding, h - padding);
        }

        Shader localShader = progressPaint.getShader();

        // The gradients are centred at half the measured height on both axes, which relies on the
        // square size from onMeasure. Rotation 270 starts the colours at the top for an empty or
        // nearly full ring, and 281 otherwise.
        if (localShader == null || wasNearStart != isNearStart()) {
            int[] colors = {gradientStartColor, gradientMidColorA, gradientMidColorB, gradientEndColor};
            float[] positions = {0f, 0.33f, 0.66f, 1f};
            SweepGradient progressGradient = new SweepGradient(getMeasuredHeight() / 2, getMeasuredHeight() / 2, colors, positions);
            float ang = isNearStart() ? 270 : 281;
            wasNearStart = isNearStart();
            Matrix m = new Matrix();
            m.preRotate(ang, getMeasuredHeight() / 2, getMeasuredHeight() / 2);
            progressGradient.setLocalMatrix(m);
            progressPaint.setShader(progressGradient);

            // The tip gradient uses the colours in reverse order, rotated to 282.
            int[] colors2 = {gradientEndColor, gradientMidColorB, gradientMidColorA, gradientStartColor};
            SweepGradient glossGradient = new SweepGradient(getMeasuredHeight() / 2, getMeasuredHeight() / 2, colors2, positions);
            wasNearStart = isNearStart();
            Matrix matrix = new Matrix();
            matrix.preRotate(282, getMeasuredHeight() / 2, getMeasuredHeight() / 2);
            glossGradient.setLocalMatrix(matrix);
            tipPaint.setShader(glossGradient);
        }

        if (ringBounds == null) {
            // The inset of two base widths with a one-base stroke makes the ring cover 1.5 to 2.5
            // base widths from the edge. That is the inner half of the track and progress strokes,
            // which span 0.5 to 2.5, and the ring is drawn last, over them.
            float off = strokeWidthPx * 2;
            ringBounds = new RectF(off, off, w - off, h - off);
        }

        if (trackBounds == null) {
            trackBounds = new RectF(padding, padding, w - padding, h - padding);
        }

        // Sweeps from 331 to 358 are shown as 330, so updateAngle's maximum of 335 is drawn as
        // 330.
        if (sweepAngle > 330 && sweepAngle < 359) {
            sweepAngle = 330;
        }

        // Draw order matters: track, then progress, then tip, then the ring over them.
        canvas.drawArc(trackBounds, 0, 360, false, trackPaint);
        canvas.drawArc(progressBounds, arcStartAngle, sweepAngle, false, progressPaint);
        // After the cap above, only sweeps of 359 or more reach this branch, e.g.
        // setStartAngle(0), which gives 360.
        if (sweepAngle > 350) {
            canvas.drawArc(tipBounds, 270, 0.5f, false, tipPaint);
        }
        canvas.drawArc(ringBounds, 0, 360, false, innerRingPaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square size, so the circle and the gradient centre share one midpoint.
        int minSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(minSize, minSize);
    }

    public void setOnePlusAnimator(OnePlusAnimator plusAnimator) {
        animatorCallback = plusAnimator;
    }

    /**
     * A repeat of the same non-zero angle is ignored, but 0 is always processed.
     */
    public void setStartAngle(float startAngle) {
        if (lastStartAngle == startAngle && startAngle != 0) {
            return;
        }
        // Jumps over 10 degrees strictly inside (0, 350) animate from 1 to -back, where back is 0
        // below 35 and 30 / (360 - startAngle) otherwise; 60 gives 0.1. The duration grows with
        // endAngle - startAngle: for 360 and 60 the gap is 300, so mc is 1.7 and the run lasts
        // 2210 ms.
        if (Math.abs(lastStartAngle - startAngle) > 10 && startAngle < 350 && startAngle > 0) {
            float back = startAngle < 35 ? 0 : 30 / (360 - startAngle);
            float mc;
            float endAngleVa = endAngle - startAngle;
            if (endAngleVa < 90) mc = 1;
            else if (endAngleVa < 180) mc = 1.3f;
            else if (endAngleVa < 270) mc = 1.5f;
            else if (endAngleVa < 360) mc = 1.7f;
            else mc = 1;

            ValueAnimator anim = ValueAnimator.ofFloat(1, -back)
                    .setDuration((int) (1300 * mc));
            // mode 1: the listener updates this view directly
            anim.addUpdateListener(new AngleUpdateListener(startAngle, 1, this));
            anim.addListener(new JumpEndListener(this, back, startAngle));
            anim.start();
        } else {
            // Moving to 360 while the arc is partly drawn runs a fixed one-second animation from 0
            // to 1 instead of a jump.
            if (startAngle == 360 && sweepAngle != 0 && sweepAngle != 360) {
                ValueAnimator anim = ValueAnimator.ofFloat(0, 1).setDuration(1000);
                anim.addUpdateListener(a -> updateAngle(0, (Float) a.getAnimatedValue(), true));
                anim.addListener(new FullCircleEndListener(this));
                anim.start();
            } else {
                // Same mapping as in updateAngle but without clamping, so 0 gives a full
                // 360-degree sweep starting at the top.
                if (startAngle < 90) {
                    arcStartAngle = 270 + startAngle;
                }
                if (startAngle >= 90) {
                    arcStartAngle = startAngle - 90;
                }

                lastStartAngle = startAngle;
                sweepAngle = 360 - startAngle;

                invalidate();
            }
        }

        // Recorded on every path, including animated ones, so the next call compares with the
        // target angle, not with the angle currently drawn.
        lastStartAngle = startAngle;
    }

    public interface OnePlusAnimator {

        /**
         * Called when the Circle animation is complete
         */
        void onTimerFinished();
    }

    /*
     * Ends the first part of an animated jump: the arc has overshot the target by back, so a short
     * second animation from -back to 0 settles it on the target angle, after which SettleEndListener
     * notifies the view's callback and records the angle.
     */
    static class JumpEndListener extends AnimatorListenerAdapter {
        public final CircleTimerView view;
        public final float back;
        public final float startAngle;

        public JumpEndListener(CircleTimerView view, float back, float startAngle) {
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
            settle.addListener(new SettleEndListener(this));
            settle.start();
        }
    }

    /*
     * When an animation ends, this notifies the view's OnePlusAnimator, but only while
     * App.timerRunning is set and a callback is registered. It then stores that animation's target
     * angle as endAngle, so the next updateAngle interpolates from it.
     */
    static class SettleEndListener extends AnimatorListenerAdapter {
        public final JumpEndListener outer;

        public SettleEndListener(JumpEndListener jump) {
            this.outer = jump;
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            JumpEndListener jump = this.outer;
            CircleTimerView view = jump.view;
            if (App.timerRunning && view.animatorCallback != null) {
                view.animatorCallback.onTimerFinished();
            }
            view.endAngle = jump.startAngle;
        }
    }

    /*
     * Ends the move to 360: updateAngle stops the arc at its clamp, so this clears the arc and records
     * 360 as the angle the next animation starts from.
     */
    static class FullCircleEndListener extends AnimatorListenerAdapter {
        public final CircleTimerView view;

        public FullCircleEndListener(CircleTimerView view) {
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
}
