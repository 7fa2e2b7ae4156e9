/*
 * Stand-in for Google Mobile Ads: a rewarded ad. load() hands a new ad to the callback on the main
 * looper; show() reports the ad shown, grants the reward to the listener, then reports it dismissed.
 * An ad shows once, as the SDK's: a second show() reports a failure to show and grants nothing.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedAd {

    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        RewardedAd ad = new RewardedAd() {
        };
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(ad));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        // no ad server here to call back with the verification
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (shown) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callback != null) callback.onAdFailedToShowFullScreenContent(new AdError());
            });
            return;
        }
        shown = true;
        RewardItem reward = new RewardItem() {
        };
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
            listener.onUserEarnedReward(reward);
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
