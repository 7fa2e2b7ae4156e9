package com.valtavo.lib.injection;

import android.content.Context;

import com.google.gson.Gson;
import com.valtavo.lib.data.HttpInterceptor;
import com.valtavo.lib.pem.PemHeader;
import com.valtavo.lib.pem.PemSignInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@dagger.Module
public class NetworkModule {
    public static volatile int TIMEOUT_SECONDS = 20;

    /**
     * Derives the request header key after hashing the package signature
     *
     * @param context used to access system's package manager
     */
    public static void cacheSignatureDigest(Context context) {
        try {
            // MD5 of the first signature of this package
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(((String) new PemSignInfo(context).getSignatures(context.getPackageName()).get(0)).getBytes());
            PemHeader.storeHeaderForInstaller(context, digest.digest());

        } catch (Exception e) {
            // if failed, use a fixed header
            PemHeader.storeHeaderForInstaller(context, "86522345c75e4ddd823".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Derives the request header key from the given header string
     *
     * @param context used to access system's package manager
     */
    public static void cacheSignatureString(Context context, String pemHeader) {
        try {
            // MD5 of the first signature of this package; the result is not used
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(((String) new PemSignInfo(context).getSignatures(context.getPackageName()).get(0)).getBytes());
            PemHeader.storeHeader(context, pemHeader);

        } catch (Exception e) {
            // store the header either way
            PemHeader.storeHeader(context, pemHeader);
        }
    }

    /**
     * Create new OkHTTP client with the fixed timeout and no cache
     *
     * @return HTTP client
     */
    public static OkHttpClient createOkHttpClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new HttpInterceptor())
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .cache(null)
                .build();
    }

    /**
     * Create new Retrofit client for the given HTTP client, base URL and gson parser
     *
     * @return Retrofit client
     */
    public static Retrofit createRetrofit(final OkHttpClient client, final String url, final Gson gson) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }
}
