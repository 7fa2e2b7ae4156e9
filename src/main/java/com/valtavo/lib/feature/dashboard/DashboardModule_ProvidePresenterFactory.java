/*
 * Supplies the dashboard presenter.
 */
package com.valtavo.lib.feature.dashboard;

import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.util.PingUtils;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for the dashboard presenter; the providers are held and read on each get(), not
 * at construction.
 */
public final class DashboardModule_ProvidePresenterFactory implements Factory<DashboardPresenter> {
    public final DashboardModule module;
    public final Provider<Repository> repositoryProvider;
    public final Provider<PingUtils> pingUtilsProvider;
    public final Provider<SettingPreferences> settingPreferencesProvider;
    public final Provider<Preferences> preferencesProvider;

    /**
     * The module and every provider are stored as passed, with no null checks.
     */
    public DashboardModule_ProvidePresenterFactory(DashboardModule module, Provider<Repository> repositoryProvider, Provider<PingUtils> pingUtilsProvider, Provider<SettingPreferences> settingPreferencesProvider, Provider<Preferences> preferencesProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
        this.pingUtilsProvider = pingUtilsProvider;
        this.settingPreferencesProvider = settingPreferencesProvider;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public final DashboardPresenter get() {
        // Each call builds a new DashboardPresenterImpl from the current preferences, setting
        // preferences and repository, so no presenter instance is shared between callers.
        return new DashboardPresenterImpl(preferencesProvider.get(), settingPreferencesProvider.get(), repositoryProvider.get());
    }
}
