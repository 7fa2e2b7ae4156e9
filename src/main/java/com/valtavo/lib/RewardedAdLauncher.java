/*
 * Runnable that, when run, loads a rewarded ad for a NavigationActivity and passes the result to
 * an App.ShowRewardedAdCallback built from the same activity and listener.
 */
package com.valtavo.lib;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.naviagation.RewardEarnedListener;

public final class RewardedAdLauncher implements Runnable {

    public final NavigationActivity activity;
    public final RewardEarnedListener listener;

    public RewardedAdLauncher(NavigationActivity activity, RewardEarnedListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // The ad unit id passed to RewardedAd.load is read from a string resource on the activity.
        RewardedAd.load(activity, activity.getString(R.string.rewarded_ad_unit_id_navigation), App.createAdRequest(), new App.ShowRewardedAdCallback(activity, listener));
    }
}
