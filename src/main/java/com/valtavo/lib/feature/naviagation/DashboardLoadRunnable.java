/*
 * Runs on behalf of a rewarded-ad callback. If the activity recorded an earned reward, it stores
 * the chosen server in App's static fields and swaps in a dashboard fragment that carries the
 * server's IP, then updates the title and the selected menu item. The reward flag is cleared on
 * every run, whether or not a reward was earned.
 */
package com.valtavo.lib.feature.naviagation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.dashboard.DashboardFragment;

public final class DashboardLoadRunnable implements Runnable {

    public final NavigationActivity.RewardedAdCallback rewardCallback;

    public final Server server;

    public DashboardLoadRunnable(NavigationActivity.RewardedAdCallback rewardCallback, Server server) {
        this.rewardCallback = rewardCallback;
        this.server = server;
    }

    @Override
    public final void run() {
        // The activity is reached through the callback's upsell dialog, so that dialog must still
        // hold it when this runs.
        NavigationActivity navigationActivity = rewardCallback.proDialog.activity;
        // RewardEarnedListener sets rewardEarned when the ad grants its reward.
        if (navigationActivity.rewardEarned) {
            String ip = server.getIp();
            App.selectedServerIp = ip;
            App.serverSelected = true;
            App.selectedServer = server;

            Bundle bundle = new Bundle();
            bundle.putString("argument_server_ip", ip);
            Fragment dashboardFragment = new DashboardFragment();
            dashboardFragment.setArguments(bundle);
            navigationActivity.replaceFragment(dashboardFragment);

            navigationActivity.titleView.setText(R.string.nav_current_server);
            navigationActivity.selectMenuItem(navigationActivity.dashboardItem);
        }
        // The reset sits outside the if, so a closed ad that gave no reward and one that did both
        // leave the flag false for the next choice.
        navigationActivity.rewardEarned = false;
    }
}
