/*
 * Supplies the API service.
 */
package com.valtavo.lib.injection;

import com.valtavo.lib.data.api.ApiService;
import dagger.internal.Factory;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Dagger factory for the Retrofit API interface.
 */
public final class NetworkModule_ProvideApiServiceFactory implements Factory<ApiService> {
    public final NetworkModule module;
    public final Provider<Retrofit> retrofitProvider;

    public NetworkModule_ProvideApiServiceFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public final ApiService get() {
        return retrofitProvider.get().create(ApiService.class);
    }
}
