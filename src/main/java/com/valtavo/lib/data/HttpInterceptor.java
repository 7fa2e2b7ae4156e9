/*
 * OkHttp interceptor that rebuilds every outgoing request with identifying headers taken from App,
 * a JSON Accept header and a policy that bypasses the cache.
 */
package com.valtavo.lib.data;

import androidx.annotation.NonNull;

import com.valtavo.lib.App;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpInterceptor implements Interceptor {

    @NonNull
    @Override
    public final Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();

        // app-id is always sent, decoded as UTF-8 from App.appIdBytes; pro-id and ads-id are added
        // only when their App values are non-null.
        builder.addHeader("app-id", new String(App.appIdBytes, StandardCharsets.UTF_8));

        String proId = App.proId;
        if (proId != null)
            builder.addHeader("pro-id", proId);
        String adsId = App.adsId;
        if (adsId != null)
            builder.addHeader("ads-id", adsId);

        builder.addHeader("Accept", "application/json");
        builder.cacheControl(CacheControl.FORCE_NETWORK);

        return chain.proceed(builder.build());
    }
}
