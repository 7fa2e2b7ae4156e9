/*
 * Supplies Retrofit for the API base URL.
 */
package com.valtavo.lib.injection;

import com.google.gson.Gson;
import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Dagger factory that builds Retrofit from a client, a base URL and a Gson.
 */
public final class NetworkModule_ProvideRetrofitFactory implements Factory<Retrofit> {
    public final NetworkModule module;
    public final Provider<OkHttpClient> clientProvider;
    public final Provider<String> baseUrlProvider;
    public final Provider<Gson> gsonProvider;

    public NetworkModule_ProvideRetrofitFactory(NetworkModule module, Provider<OkHttpClient> clientProvider, Provider<String> baseUrlProvider, Provider<Gson> gsonProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
        this.baseUrlProvider = baseUrlProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public final Retrofit get() {
        return NetworkModule.createRetrofit(clientProvider.get(), baseUrlProvider.get(), gsonProvider.get());
    }
}
