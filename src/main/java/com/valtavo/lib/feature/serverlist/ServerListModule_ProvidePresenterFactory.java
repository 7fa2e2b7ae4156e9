/*
 * Supplies the server list presenter.
 */
package com.valtavo.lib.feature.serverlist;

import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.util.PingUtils;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for the server list presenter, built from the server preferences, the setting
 * preferences and the repository.
 */
public final class ServerListModule_ProvidePresenterFactory implements Factory<ServerListPresenter> {
    public final ServerListModule module;
    public final Provider<Repository> repositoryProvider;
    /**
     * Provider of the Preferences store for server data, which is a different type from the
     * SettingPreferences store of app settings.
     */
    public final Provider<Preferences> preferencesProvider;
    public final Provider<SettingPreferences> settingPreferencesProvider;
    public final Provider<PingUtils> pingUtilsProvider;

    public ServerListModule_ProvidePresenterFactory(ServerListModule module, Provider<Repository> repositoryProvider, Provider<Preferences> preferencesProvider, Provider<SettingPreferences> settingPreferencesProvider, Provider<PingUtils> pingUtilsProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
        this.preferencesProvider = preferencesProvider;
        this.settingPreferencesProvider = settingPreferencesProvider;
        this.pingUtilsProvider = pingUtilsProvider;
    }

    @Override
    public final ServerListPresenter get() {
        return new ServerListPresenterImpl(preferencesProvider.get(), settingPreferencesProvider.get(), repositoryProvider.get());
    }
}
