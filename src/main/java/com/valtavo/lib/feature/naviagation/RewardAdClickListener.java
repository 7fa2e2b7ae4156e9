/*
 * Button listener in the pro-server upsell dialog. When a rewarded ad is loaded, it prepares the
 * ad, records the view in preferences and shows it for the chosen server. The dialog is dismissed
 * whether or not an ad was loaded. RewardEarnedListener records the reward, and
 * RewardedAdCallback, which carries the same dialog and server, handles the ad's full-screen
 * events.
 */
package com.valtavo.lib.feature.naviagation;

import android.content.DialogInterface;

import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.valtavo.lib.App;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.util.RandomStringGenerator;

public final class RewardAdClickListener implements DialogInterface.OnClickListener {

    public final NavigationActivity.ProServerUpsellDialog proDialog;

    public final Server server;

    public RewardAdClickListener(NavigationActivity.ProServerUpsellDialog proDialog, Server server) {
        this.proDialog = proDialog;
        this.server = server;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NavigationActivity activity = proDialog.activity;
        if (App.rewardedAd != null) {
            // Saved ad settings must exist here, or getProForPro is called on null.
            int proForPro = activity.settingPreferences.getAdSettings().getProForPro();
            // When proForPro is 1, a fresh random user id is attached for server-side verification
            // and is also kept in App.rewardUserId.
            if (proForPro == 1) {
                App.rewardUserId = RandomStringGenerator.getAlphaNumericString();
                ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder().setUserId(App.rewardUserId).build();
                App.rewardedAd.setServerSideVerificationOptions(options);
            }
            // The full-screen callback is set before show so that it handles this ad for this
            // server.
            App.rewardedAd.setFullScreenContentCallback(new NavigationActivity.RewardedAdCallback(proDialog, server));
            SettingPreferences preferences = activity.settingPreferences;
            long currentTimeInMillis = System.currentTimeMillis();
            // The count goes up by one on each show, for example from a stored 2 to 3, and the
            // time of the show is saved in a separate edit.
            long revadCountDay = preferences.prefs.getLong("key_revard_this_day", 0);
            preferences.prefs.edit().putLong("key_revard_this_day", ++revadCountDay).apply();
            preferences.prefs.edit().putLong("key_reward_day_milis", currentTimeInMillis).apply();
            App.rewardedAd.show(activity, new RewardEarnedListener(proDialog));
        }
        // With no ad loaded, the click only closes the dialog.
        proDialog.dismiss();
    }
}
