/*
 * Load callback of the rewarded ad that RewardedAdLauncher requests for the navigation screen: the
 * ad is shown as soon as it has loaded, and the listener is told when the user earns the reward.
 */
package com.valtavo.lib;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.naviagation.RewardEarnedListener;

class App$6 extends RewardedAdLoadCallback {
    public final NavigationActivity activity;
    public final RewardEarnedListener listener;

    App$6(NavigationActivity activity, RewardEarnedListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onAdLoaded(@NonNull RewardedAd ad) {
        App.rewardedAd = null;
        App.rewardedShownTime = System.currentTimeMillis();
        ad.show(activity, listener);
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError error) {
    }
}
