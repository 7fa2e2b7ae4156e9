/*
 * Deferred step that is posted to run later, with actionType choosing what it does. For types 0 to
 * 8 the target is cast to NavigationActivity, and for any other type it is cast to
 * RemoveAdFragment, so a mismatched target and type throw ClassCastException. The steps show a
 * fullscreen ad, clear activity flags, refresh the dashboard, show code input, dismiss progress,
 * open the banner screen, or start a trial purchase.
 */
package com.valtavo.lib.feature.naviagation;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.ump.UserMessagingPlatform;
import com.valtavo.lib.App;
import com.valtavo.lib.AppOpenManager;
import com.valtavo.lib.R;
import com.valtavo.lib.feature.banner.BannerActivity;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.removead.RemoveAdFragment;

public final class NavigationDelayedAction implements Runnable {

    @Override
    public final void run() {

        switch (actionType) {
            case 0:
                NavigationActivity act = (NavigationActivity) target;
                // The activity may have finished during the delay, and the ad is shown only when
                // consent information allows ads to be requested.
                if (!act.isFinishing() && !act.isDestroyed()
                        && UserMessagingPlatform.getConsentInformation(act).canRequestAds()) {
                    App.showFullscreenAd(act);
                }
                break;
            case 1:
                // Types 1 and 7 run the same step, which lets the app-open ad show again.
                act = (NavigationActivity) target;
                act.settingPreferences.setSkipAppOpen(false);
                break;
            case 2:
                act = (NavigationActivity) target;
                Fragment fragment = act.getSupportFragmentManager()
                        .findFragmentById(R.id.main_content);
                // Only a dashboard currently in main_content is refreshed; any other fragment
                // there, or none, is left as it is.
                if (fragment instanceof DashboardFragment) {
                    ((DashboardFragment) fragment).refreshState();
                }
                break;
            case 3:
                act = (NavigationActivity) target;
                act.presenter.showCodeInput();
                break;
            case 4:
                act = (NavigationActivity) target;
                // Clears the flag armed by NavigationFocusListener type 0, which closes the window
                // in which focus on the target view triggers a click.
                act.focusPending = false;
                break;
            case 5:
                Context context = (NavigationActivity) target;
                // Wait until the app-open ad has been closed before opening the banner screen
                if (AppOpenManager.isShowingAd) {
                    // The task reposts itself every second for as long as the app-open ad stays on
                    // screen, and the banner screen opens on the first check that finds no ad
                    // showing.
                    new Handler(Looper.getMainLooper()).postDelayed(
                            new NavigationDelayedAction(context, 5),
                            1000
                    );
                } else {
                    context.startActivity(new Intent(context, BannerActivity.class));
                }
                break;
            case 6:
                act = (NavigationActivity) target;
                // Any exception from dismiss is logged and ignored, so it does not escape the
                // posted task.
                try {
                    if (act.progressDialog != null)
                        act.progressDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 7:
                act = (NavigationActivity) target;
                act.settingPreferences.setSkipAppOpen(false);
                break;
            case 8:
                act = (NavigationActivity) target;
                // Ends the pending-exit state once the delay has passed.
                act.exitPending = false;
                break;
            default:
                // The default branch expects the target to be a RemoveAdFragment and starts the
                // purchase of its trial product.
                RemoveAdFragment captureFragment = (RemoveAdFragment) target;
                captureFragment.startPurchase(captureFragment.trialProductId);
        }
    }

    public final Object target;

    public final int actionType;

    public NavigationDelayedAction(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }
}
