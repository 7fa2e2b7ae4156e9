/*
 * Supplies the navigation presenter.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.repo.Repository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory that builds the navigation presenter from a repository and the setting
 * preferences.
 */
public final class NavigationModule_ProvidePresenterFactory implements Factory<NavigationPresenter> {
    public final NavigationModule module;
    public final Provider<Repository> repositoryProvider;
    public final Provider<SettingPreferences> settingPreferencesProvider;

    public NavigationModule_ProvidePresenterFactory(NavigationModule module, Provider<Repository> repositoryProvider, Provider<SettingPreferences> settingPreferencesProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
        this.settingPreferencesProvider = settingPreferencesProvider;
    }

    @Override
    public final NavigationPresenter get() {
        return new NavigationPresenterImpl(repositoryProvider.get(), settingPreferencesProvider.get());
    }
}
