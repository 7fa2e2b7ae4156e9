/*
 * Supplies the FAQ presenter.
 */
package com.valtavo.lib.feature.faq;

import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.repo.Repository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory behind FaqModule: every get call builds a fresh FaqPresenterImpl, so no presenter
 * instance is shared between callers.
 */
public final class FaqModule_ProvideSettingPresenterFactory implements Factory<FaqPresenter> {
    public final FaqModule module;
    /**
     * Both providers are read inside get, not here, so each presenter receives whatever they
     * return at the moment it is built.
     */
    public final Provider<Repository> repositoryProvider;
    public final Provider<SettingPreferences> settingPreferencesProvider;

    public FaqModule_ProvideSettingPresenterFactory(FaqModule module, Provider<Repository> repositoryProvider, Provider<SettingPreferences> settingPreferencesProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
        this.settingPreferencesProvider = settingPreferencesProvider;
    }

    @Override
    public final FaqPresenter get() {
        // The arguments follow the FaqPresenterImpl constructor order: the repository first, then
        // the preferences.
        return new FaqPresenterImpl(repositoryProvider.get(), settingPreferencesProvider.get());
    }
}
