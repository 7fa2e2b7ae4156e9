/*
 * A rating dialog: a full-width, transparent-background window holding a CustomRatingBar whose
 * changes go to RateUsRatingListener. onClick dismisses only when the clicked view has the id of
 * the TextView looked up in onCreate.
 */
package com.valtavo.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsSeekBar;
import android.widget.TextView;

import com.valtavo.lib.R;
import com.valtavo.lib.dialog.ActivatedStatusClickListener;

import java.lang.reflect.Field;

public class RateUsDialog extends Dialog implements View.OnClickListener {

    public static final int DEFAULT_STATE = 0;

    public CustomRatingBar ratingBar;

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.dialog_close) {
            dismiss();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate_us);

        // Window adjustments are wrapped so that a failure is only logged and the dialog still
        // shows.
        try {
            Window window = getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The layout must hold a CustomRatingBar at this id, or the cast fails.
        ratingBar = findViewById(R.id.dialog_rating);

        TextView tv = findViewById(R.id.dialog_close);
        tv.setOnClickListener(new ActivatedStatusClickListener(this, 4));

        // Only on API 24, reflection sets AbsSeekBar's private mTouchProgressOffset on the bar to
        // 0.6. If the field is missing, the exception is logged and the bar keeps its default.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            try {
                Field field = AbsSeekBar.class.getDeclaredField("mTouchProgressOffset");
                field.setAccessible(true);
                field.set(ratingBar, 0.6f);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        ratingBar.setOnRatingBarChangeListener(new RateUsRatingListener(this));
    }

    public RateUsDialog(Context context) {
        super(context);
    }
}
