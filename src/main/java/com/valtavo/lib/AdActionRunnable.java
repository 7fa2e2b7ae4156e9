/*
 * Runnable whose mode, fixed at construction, picks one ad action on the given context: mode 0
 * loads a rewarded ad with an App.KeepRewardedAdCallback, modes 1 and 3 call App.showFullscreenAd, and mode 2
 * calls App.showRewardedAd.
 */
package com.valtavo.lib;

import android.content.Context;

import com.google.android.gms.ads.rewarded.RewardedAd;

public final class AdActionRunnable implements Runnable {

    public final int mode;
    public final Context context;

    public AdActionRunnable(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void run() {
        // Any other value, negatives included, falls to the default and behaves like mode 2.
        switch (mode) {
            case 0:
                RewardedAd.load(context, context.getString(R.string.rewarded_ad_unit_id), App.createAdRequest(), new App.KeepRewardedAdCallback(context));
                break;
            case 1:
                App.showFullscreenAd(context);
                break;
            case 2:
                App.showRewardedAd(context);
                break;
            case 3:
                App.showFullscreenAd(context);
                break;
            default:
                App.showRewardedAd(context);
                break;
        }
    }
}
