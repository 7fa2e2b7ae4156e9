/*
 * OkHttp callback for the start statistic request, which only logs under the SplashActivity tag: a
 * failure with its exception, or a reply with its HTTP status.
 */
package com.valtavo.lib.feature.splash;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** The answer to the start statistic (sendStat); nothing depends on it. */
public final class StatCallback implements Callback {
    public final SplashActivity activity;

    public StatCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.w("SplashActivity", "sendStat: " + e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        Log.d("SplashActivity", "sendStat: " + response.code());
        // The body is never read, so the response is closed here to release its body and
        // connection.
        response.close();
    }
}
