/*
 * Thanks the user after a high rating.
 */
package com.valtavo.lib.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.valtavo.lib.R;

/**
 * Has no show method and keeps no state; RateUsDialog creates it with new and shows it under the
 * tag "RateUsResultDialog".
 */
public class RateUsResultDialog extends SimpleDialogFragment {

    public static void playAnimation(LottieAnimationView animationView) {
        animationView.playAnimation();
    }

    public static void okOnClick(RateUsResultDialog dialog, View view) {
        dialog.dismiss();
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_rate_us_result;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses ActivatedStatusClickListener with index 3; the checking dialog, the feedback dialog
        // and the banner use the same class with indexes 1, 2 and 5.
        view.findViewById(R.id.btn_ok).setOnClickListener(new ActivatedStatusClickListener(this, 3));
        LottieAnimationView animationView = view.findViewById(R.id.result_animation);
        // Posted with no delay, so it runs after the current layout pass, unlike the 500 ms delay
        // in the rating dialog.
        animationView.post(new RateUsAnimationRunnable(animationView, 1));
    }
}
