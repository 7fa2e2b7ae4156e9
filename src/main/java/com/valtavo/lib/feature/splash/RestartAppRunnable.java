/*
 * Restarts the app: it starts the given intent, finishes the splash activity, and ends the process
 * with exit status 0.
 */
package com.valtavo.lib.feature.splash;

import android.content.Intent;

public final class RestartAppRunnable implements Runnable {
    public final SplashActivity activity;
    public final Intent intent;

    public RestartAppRunnable(SplashActivity splashActivity, Intent intent) {
        this.activity = splashActivity;
        this.intent = intent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SplashActivity splashActivity = this.activity;
        Intent intent = this.intent;
        // Relaunch and kill the current process
        splashActivity.startActivity(intent);
        splashActivity.finish();
        // After this call returns nothing else in the process runs, including anything queued
        // after this runnable.
        System.exit(0);
    }
}
