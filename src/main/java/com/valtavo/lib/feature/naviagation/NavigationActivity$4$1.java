/*
 * Full-screen callback of the rewarded ad that unlocks a PRO server: when the ad closes, the
 * dashboard opens on the server and connects to it if the reward was earned, and the next
 * rewarded ad is loaded.
 */
package com.valtavo.lib.feature.naviagation;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.valtavo.lib.AdActionRunnable;
import com.valtavo.lib.App;
import com.valtavo.lib.data.pojo.Server;

final class NavigationActivity$4$1 extends FullScreenContentCallback {
    public final NavigationActivity$4 proDialog;
    public final Server server;

    NavigationActivity$4$1(NavigationActivity$4 proDialog, Server server) {
        this.proDialog = proDialog;
        this.server = server;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        App.rewardedAd = null;
        if (proDialog.activity.rewardEarned) {
            App.skipProCheck = true;
            App.connectRequested = true;
        }
        new Handler(Looper.getMainLooper()).post(new DashboardLoadRunnable(this, server));
        new AdActionRunnable(proDialog.activity, 0).run();
    }
}
