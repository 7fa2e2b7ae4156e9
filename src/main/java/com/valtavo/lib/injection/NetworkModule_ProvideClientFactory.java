/*
 * Supplies a new OkHttp client (with the API headers) on each get().
 */
package com.valtavo.lib.injection;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Dagger factory for the OkHttp client.
 */
public final class NetworkModule_ProvideClientFactory implements Factory<OkHttpClient> {
    public final NetworkModule module;
    public final Provider<Context> contextProvider;

    public NetworkModule_ProvideClientFactory(NetworkModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public final OkHttpClient get() {
        return NetworkModule.createOkHttpClient();
    }
}
