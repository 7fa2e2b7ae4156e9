/*
 * Retrofit callback for the ad and app settings request made during the splash start. A non-2xx
 * reply or an empty body hands SplashRetryRunnable tag 0 and the HTTP code to replaceReserveUrl; a
 * transport failure does the same with tag 1 and code 0. A good body is marked as succeeded and
 * saved through the repository. Then either a required-update dialog holds the SETTING step until
 * SettingDismissListener sees it closed, or the step completes at once.
 */
package com.valtavo.lib.feature.splash;

import android.util.Log;

import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.feature.naviagation.UpdateAppDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The ad/app settings of the start: saved, then the key is prepared; a failure tries the reserve URLs. */
public final class AdSettingsCallback implements Callback<AdSettings> {
    public final SplashActivity activity;

    public AdSettingsCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onResponse(Call<AdSettings> call, Response<AdSettings> response) {
        AdSettings adSettings = response.body();
        // A 2xx reply with a null body counts as a failure too.
        if (!response.isSuccessful() || adSettings == null) {
            activity.replaceReserveUrl(response.code(), new SplashRetryRunnable(activity, 0));
            return;
        }
        activity.setRequestAlreadySucceeded(true);
        activity.repository.saveAdSettings(adSettings);
        if (SplashActivity.isHuaweiOutdated(activity, adSettings) && !activity.isFinishing()) {
            // the start goes on once the update prompt is closed
            UpdateAppDialog dialog = new UpdateAppDialog(activity);
            dialog.updateRequired = true;
            dialog.setOnDismissListener(new SettingDismissListener(activity));
            dialog.show();
        } else {
            activity.onStepCompleted(SplashActivity.PreparingSteps.SETTING, null);
        }
        // This runs in both branches, even while the update dialog is still open.
        SplashActivity.startPreparing(activity, false);
    }

    @Override
    public void onFailure(Call<AdSettings> call, Throwable t) {
        Log.w("SplashActivity", "fetchAdSettings: " + t);
        activity.replaceReserveUrl(0, new SplashRetryRunnable(activity, 1));
    }
}
