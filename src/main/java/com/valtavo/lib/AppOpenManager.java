/*
 * Loads and shows an AdMob app-open ad. Activity lifecycle callbacks track the current activity,
 * and onStart(LifecycleOwner) is received as a DefaultLifecycleObserver. loadAd keeps at most one
 * cached ad, together with the orientation it was loaded for. The ad is shown either on that
 * onStart, when the current activity is a NavigationActivity that allows it, or on demand through
 * showAdIfAvailable. Dismissing an ad clears the cache and starts a new load, and the static
 * isShowingAd flag is shared by all instances.
 */
package com.valtavo.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.valtavo.lib.feature.naviagation.ActivationResultHandler;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

public class AppOpenManager implements DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {
    public final App app;
    /**
     * Static, so all instances share it; it becomes true only in onAdShowedFullScreenContent and
     * false again on dismissal.
     */
    public static boolean isShowingAd = false;
    public AppOpenAd appOpenAd = null;

    public Activity currentActivity;

    public AppOpenAd.AppOpenAdLoadCallback loadCallback;

    /**
     * Orientation of the cached ad. The start value of -1 matches neither portrait (1) nor
     * landscape (2), and appOpenAd is null at that point, so the first loadAd always sends a
     * request.
     */
    public int loadedOrientation = -1;

    public AppOpenManager(App app) {
        this.app = app;
        app.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        // Holds the last started or resumed activity, and becomes null when that activity is
        // destroyed, so it can be null here.
        Activity activity = currentActivity;
        if (activity != null && activity instanceof NavigationActivity) {
            NavigationActivity navigationActivity = (NavigationActivity) activity;
            if (navigationActivity.canShowAppOpenAd() == true) {
                if (!isShowingAd && appOpenAd != null) {
                    // Recorded before show is called, so it marks the show attempt rather than a
                    // confirmed display.
                    App.lastAppOpenShowTime = System.currentTimeMillis();
                    FullScreenContentCallback fullScreenContentCallback =
                            new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {

                                    // The ad must be cleared before loadAd runs, because loadAd
                                    // returns early while an ad with the same orientation is
                                    // cached.
                                    appOpenAd = null;
                                    isShowingAd = false;
                                    loadAd();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    isShowingAd = true;
                                }
                            };
                    appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                    appOpenAd.show(currentActivity);
                } else {
                    // Reached while an ad is showing or when none is cached; loadAd itself skips
                    // the request if a matching ad is already held.
                    loadAd();
                }
            }
        }
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (currentActivity == activity) currentActivity = null;
    }

    public void loadAd() {
        // Anything other than landscape maps to portrait, and so does a missing current activity,
        // so an undefined orientation is requested as portrait.
        int orientation = Configuration.ORIENTATION_PORTRAIT;
        if (currentActivity != null && currentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Returns early only when a cached ad matches the current orientation. For example, after
        // rotating to landscape with a portrait ad cached, a new load runs and replaces that ad on
        // success.
        if (appOpenAd != null && loadedOrientation == orientation)
            return;

        // Final copy captured by the callback, so loadedOrientation records the orientation that
        // was requested rather than one computed later.
        final int loadOrientation = orientation;

        // A new callback is made on every call; a failed load leaves appOpenAd and
        // loadedOrientation as they were.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        appOpenAd = ad;
                        loadedOrientation = loadOrientation;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    }
                };
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(app, app.getString(R.string.application_id_app_open_loading), request, loadCallback);
    }

    public void showAdIfAvailable(final ActivationResultHandler handler) {
        // With no cached ad, or while one is showing, the caller continues at once and a load is
        // started for a later show.
        if (isShowingAd || appOpenAd == null) {
            handler.checkBundle();
            loadAd();
            return;
        }

        App.lastAppOpenShowTime = System.currentTimeMillis();

        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // checkBundle also runs on a failed show, so the caller continues in every
                        // case except while an ad is still on screen.
                        handler.checkBundle();
                        appOpenAd = null;
                        isShowingAd = false;

                        loadAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        handler.checkBundle();

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        isShowingAd = true;

                    }
                };
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        appOpenAd.show(currentActivity);
    }

    /** The ad of the app's start: a fresh app-open ad, shown on the current activity once loaded. */
    public void showStartAd() {
        AppOpenAd.load(app, app.getString(R.string.application_id_app_open_loading), new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        if (currentActivity == null || isShowingAd) return;
                        App.lastAppOpenShowTime = System.currentTimeMillis();
                        ad.show(currentActivity);
                    }
                });
    }

    public interface DismissListener {


    }

    public interface AdDismissListener {
        void checkBundle();


    }
}
