/*
 * Load callback of the rewarded ad that AdActionRunnable requests: the loaded ad is kept in
 * App.rewardedAd until it is shown.
 */
package com.valtavo.lib;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

class App$5 extends RewardedAdLoadCallback {
    public final Context context;

    App$5(Context context) {
        this.context = context;
    }

    @Override
    public void onAdLoaded(@NonNull RewardedAd ad) {
        App.rewardedAd = ad;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError error) {
        App.rewardedAd = null;
    }
}
