/*
 * Sets up Firebase Remote Config with a minimum fetch interval of zero, then runs a fetch whose
 * outcome goes to RemoteConfigCallback objects built around this helper. initialize must run
 * before fetchRemoteConfig, because the fetch uses the remoteConfig instance, the main-looper
 * handler and the timeout runnable that initialize creates. Each fetch first posts the timeout
 * runnable 20 seconds ahead and then starts the fetch task chain. As a result, both the timeout
 * and the callbacks can run for the same fetch.
 */
package com.services;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import app.remoteconfig.RemoteConfigCallback;

public class RemoteConfigHelper {

    public interface RemoteConfigHelperCompleteListener {
        void onComplete(String reserveUrls, Throwable throwable);
    }

    public interface RemoteConfigHelperFailureListener {
        void onFailure(Throwable throwable);
    }

    /**
     * Assigned only in initialize, so it stays null until initialize has run, and
     * fetchRemoteConfig dereferences it.
     */
    public FirebaseRemoteConfig remoteConfig;
    public RemoteConfigHelperCompleteListener completeListener;
    public RemoteConfigHelperFailureListener failureListener;

    public Handler handler;
    /**
     * Created in initialize and posted by every fetchRemoteConfig call with a 20000 ms delay on
     * the main-looper handler.
     */
    public Runnable timeoutRunnable;

    public void initialize() {
        FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        // no minimum fetch interval
        settingsBuilder.setMinimumFetchIntervalInSeconds(0L);
        FirebaseRemoteConfigSettings configSettings = settingsBuilder.build();
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Applies the new settings as a separate task; initialize returns without waiting for
        // that task to finish.
        remoteConfig.setConfigSettingsAsync(configSettings);
        handler = new Handler(Looper.getMainLooper());
        timeoutRunnable = () -> {
            if (failureListener != null) failureListener.onFailure(new Throwable("Timeout"));
        };
    }

    public void fetchRemoteConfig(Activity activity) {
        handler.postDelayed(timeoutRunnable, 20000);
        FirebaseRemoteConfig config = remoteConfig;
        // fetch the config, then hand the result to the callbacks
        config.fetchAndActivate()
                .addOnCompleteListener
(activity, new RemoteConfigCallback(this)).addOnFailureListener(activity, new RemoteConfigCallback(this)).addOnCanceledListener(new RemoteConfigCallback(this));
    }
}
