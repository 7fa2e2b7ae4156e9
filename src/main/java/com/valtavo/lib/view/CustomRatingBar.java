/*
 * A rating bar that, after its normal drawing, overlays a star bitmap near the top right and
 * scales it up and down to make it pulse. The bitmap is prepared once in the constructor.
 */
package com.valtavo.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.valtavo.lib.R;

public class CustomRatingBar extends AppCompatRatingBar {
    public int pulseDirection;
    public final Bitmap starBitmap;
    public float pulseScale;

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable drawable = getResources().getDrawable(R.drawable.rate_star);

        // A drawable that is not a bitmap is drawn onto an ARGB_8888 bitmap at its intrinsic size,
        // which must be positive for createBitmap.
        if (drawable instanceof BitmapDrawable) {
            starBitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            starBitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888
            );
            Canvas canvas = new Canvas(starBitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
    }

    @Override
    public final synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // pulseDirection starts at 0, so the first frame hits the lower bound and sets it to 1.
        // After that the scale moves 0.02 per frame: 50 frames up to 1, then 50 frames down.
        pulseScale += 0.02f * pulseDirection;
        if (pulseScale <= 0.0f) {
            pulseDirection = 1;
            pulseScale = 0.0f;
        } else if (pulseScale >= 1.0f) {
            pulseDirection = -1;
            pulseScale = 1.0f;
        }

        // The scale pivots near the star at (width - 80, 120) and only affects the bitmap, since
        // super.onDraw has already run. postInvalidateOnAnimation requests the next frame on every
        // draw.
        canvas.scale(pulseScale, pulseScale, getMeasuredWidth() - 80, 120);
        postInvalidateOnAnimation();

        canvas.drawBitmap(starBitmap, getMeasuredWidth() - 100, 70, null);
    }
}
