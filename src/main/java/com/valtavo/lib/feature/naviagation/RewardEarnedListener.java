/*
 * Sets the activity's rewardEarned flag when the rewarded ad grants its reward;
 * DashboardLoadRunnable later reads the flag and clears it.
 */
package com.valtavo.lib.feature.naviagation;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.valtavo.lib.App;

public final class RewardEarnedListener implements OnUserEarnedRewardListener, App.OnRewardedAdLoadedCallback {

    @Override
    public void onUserEarnedReward(@NonNull RewardItem item) {
        dialog.activity.rewardEarned = true;
    }

    public final NavigationActivity.ProServerUpsellDialog dialog;

    public RewardEarnedListener(NavigationActivity.ProServerUpsellDialog dialog) {
        this.dialog = dialog;
    }
}
