package com.valtavo.lib.feature.naviagation;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.valtavo.lib.App;
import com.valtavo.lib.view.ProSelectedDialog;

public final class RewardEarnedListener implements OnUserEarnedRewardListener, App.OnRewardedAdLoadedCallback {

    @Override
    public void onUserEarnedReward(@NonNull RewardItem item) {
        ((NavigationActivity$4) dialog).activity.rewardEarned = true;
    }

    public final ProSelectedDialog dialog;

    public RewardEarnedListener(ProSelectedDialog dialog) {
        this.dialog = dialog;
    }
}
