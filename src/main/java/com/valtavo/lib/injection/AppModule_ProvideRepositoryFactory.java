/*
 * Supplies the repository, over the API service, the DAOs, the server preferences and the HTTP client.
 */
package com.valtavo.lib.injection;

import android.content.Context;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.data.api.ApiService;
import com.valtavo.lib.data.local.HistoryDao;
import com.valtavo.lib.data.local.VpnDao;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.data.repo.RepositoryImpl;
import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Dagger factory that assembles the repository from six providers: context, API service, the two
 * DAOs, the server preferences and the HTTP client.
 */
public final class AppModule_ProvideRepositoryFactory implements Factory<Repository> {
    public final AppModule module;
    public final Provider<Context> contextProvider;
    public final Provider<ApiService> apiServiceProvider;
    public final Provider<VpnDao> vpnDaoProvider;
    public final Provider<HistoryDao> historyDaoProvider;
    public final Provider<Preferences> preferencesProvider;
    public final Provider<OkHttpClient> clientProvider;

    /**
     * Only stores the providers. Nothing is resolved until get(), so building this factory touches
     * neither the database nor the network.
     */
    public AppModule_ProvideRepositoryFactory(AppModule module, Provider<Context> contextProvider, Provider<ApiService> apiServiceProvider, Provider<VpnDao> vpnDaoProvider, Provider<HistoryDao> historyDaoProvider, Provider<Preferences> preferencesProvider, Provider<OkHttpClient> clientProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.apiServiceProvider = apiServiceProvider;
        this.vpnDaoProvider = vpnDaoProvider;
        this.historyDaoProvider = historyDaoProvider;
        this.preferencesProvider = preferencesProvider;
        this.clientProvider = clientProvider;
    }

    @Override
    public final Repository get() {
        return new RepositoryImpl(contextProvider.get(), apiServiceProvider.get(), vpnDaoProvider.get(),
                historyDaoProvider.get(), preferencesProvider.get(), clientProvider.get());
    }
}
