/*
 * The upsell shown when a free user picks a PRO server: watching a rewarded ad (after a
 * confirmation) unlocks the server for one connection; the other button opens the remove-ads
 * screen.
 */
package com.valtavo.lib.feature.naviagation;

import android.app.AlertDialog;

import com.valtavo.lib.R;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.view.ProSelectedDialog;

final class NavigationActivity$4 extends ProSelectedDialog {
    public final NavigationActivity activity;
    public final Server server;

    NavigationActivity$4(NavigationActivity activity, String productName, boolean showExtra, Server server) {
        super(activity, productName, showExtra);
        this.activity = activity;
        this.server = server;
    }

    @Override
    public void onAdAction() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.watch_ad_to_unlock)
                .setPositiveButton(R.string.button_watch_ad, new RewardAdClickListener(this, server))
                .setNegativeButton(R.string.button_close, new DismissClickListener())
                .show();
    }

    @Override
    public void onSecondaryAction() {
        dismiss();
        activity.presenter.showRemoveAds();
    }

    @Override
    public void onDismissed() {
        dismiss();
    }
}
