/*
 * Shows the loaded rewarded ad when this dialog button is pressed, passing the fragment's reward
 * listener, and records the time it was shown. With no rewarded ad and the fallback enabled, it
 * shows an interstitial, or loads one if none is ready, and then calls the reward listener
 * directly with null. If the fallback is disabled, it only dismisses the dialog.
 */
package com.valtavo.lib.feature.dashboard;

import android.content.DialogInterface;

import com.valtavo.lib.AdActionRunnable;
import com.valtavo.lib.App;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

public final class RewardAdClickListener implements DialogInterface.OnClickListener
{
    public final DashboardFragment fragment;

    public RewardAdClickListener(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if (App.rewardedAd != null) {
            App.rewardedAd.show(fragment.getActivity(), fragment.rewardListener);
            App.rewardedShownTime = System.currentTimeMillis();
            // an ad shows once: the next one loads
            App.rewardedAd = null;
            new AdActionRunnable(fragment.getActivity(), 0).run();
            // Returning here keeps the fallback path below from also running after a rewarded ad
            // was shown.
            return;
        }

        // without a rewarded ad, fall back to an interstitial and grant the reward anyway
        if (App.isAdFallbackEnabled())
        {
            NavigationActivity activity = (NavigationActivity) fragment.getActivity();

            // Account type 1 never gets an interstitial shown or loaded. Any exception from show()
            // is swallowed, so the reward below is still granted.
            if (App.interstitialAd != null && 1 != activity.repository.getSubscriptionStatus()) {

                try {
                    App.interstitialAd.show(activity);
                    App.interstitialAd = null;
                } catch (Exception ignored) {}
            } else if (1 != activity.repository.getSubscriptionStatus()) {
                App.loadInterstitialAd(activity.getApplication());
            }

            fragment.rewardListener.onUserEarnedReward(null);
        } else {
            dialog.dismiss();
        }
    }
}
