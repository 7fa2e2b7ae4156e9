package com.valtavo.lib.feature.splash;

import android.os.CountDownTimer;
import android.view.View;

import com.valtavo.lib.R;

/** While the splash is shown: the status text follows the progress (until the reserve search), after 30 s the manual link shows. */
public final class SplashCountDownTimer extends CountDownTimer {
    public final SplashActivity activity;

    public SplashCountDownTimer(SplashActivity splashActivity) {
        super(30000, 1000);
        this.activity = splashActivity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (activity.getRetryCounter() == 0) activity.setStatusText(null);
    }

    @Override
    public void onFinish() {
        if (activity.isNavigationOpened() || activity.isFinishing()) return;
        View manual = activity.findViewById(R.id.tvManual);
        manual.setVisibility(View.VISIBLE);
        manual.setOnClickListener(new ManualReserveClickListener(activity));
    }
}
