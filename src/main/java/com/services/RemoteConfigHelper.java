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

import androidx.lifecycle.a_2;
import androidx.work.d;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.e;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.concurrent.FirebaseExecutors;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.RemoteConfigComponent;
import com.google.firebase.remoteconfig.b;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import app.remoteconfig.RemoteConfigCallback;

import java.util.HashMap;

public class RemoteConfigHelper {

    public interface RemoteConfigHelperCompleteListener {
        void onComplete(String rConfig, Throwable throwable);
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
    public a_2 timeoutRunnable;

    public void initialize() {
        FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        int[] handlerCodes = ConfigFetchHandler.k;
        // no minimum fetch interval
        settingsBuilder.a = 0L;
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings(settingsBuilder);
        FirebaseApp app = FirebaseApp.b();
        app.a();
        remoteConfig = ((RemoteConfigComponent) app.d.a(RemoteConfigComponent.class)).b();
        // Applies the new settings as a separate task on remoteConfig.b; initialize returns
        // without waiting for that task to finish.
        Tasks.call(remoteConfig.b, new b(0, remoteConfig, configSettings));
        handler = new Handler(Looper.getMainLooper());
        timeoutRunnable = new a_2(this, 11);
    }

    public void fetchRemoteConfig(Activity activity) {
        handler.postDelayed(timeoutRunnable, 20000);
        FirebaseRemoteConfig config = remoteConfig;
        ConfigFetchHandler fetchHandler = config.e;
        // Reads the stored minimum interval and falls back to ConfigFetchHandler.j when nothing is
        // stored.
        long minimumInterval = fetchHandler.h.a.getLong("minimum_fetch_interval_in_seconds", ConfigFetchHandler.j);
        // Copies the handler's map into a new HashMap, so adding the fetch-type header leaves
        // fetchHandler.i itself unchanged.
        HashMap headers = new HashMap<>(fetchHandler.i);
        headers.put("X-Firebase-RC-Fetch-Type", "BASE/1");
        // fetch the config, then hand the result to the callbacks
        fetchHandler.f.b().continueWithTask(fetchHandler.c, new e(fetchHandler, minimumInterval, headers))
                .onSuccessTask(FirebaseExecutors.a(), new d(18))
                .onSuccessTask(config.b, new com.google.firebase.remoteconfig.a_2(config))
                .addOnCompleteListener(activity, new RemoteConfigCallback(this)).addOnFailureListener(activity, new RemoteConfigCallback(this)).addOnCanceledListener(new RemoteConfigCallback(this));
    }
}
