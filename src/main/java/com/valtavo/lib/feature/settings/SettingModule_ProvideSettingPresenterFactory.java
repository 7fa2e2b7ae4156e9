/*
 * Builds the settings presenter for dependency injection. Each get() call reads the repository,
 * setting preferences and preferences from their providers and passes them into a new
 * SettingPresenterImpl, so every request gets a fresh presenter rather than a shared one.
 */
package com.valtavo.lib.feature.settings;

import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.repo.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingModule_ProvideSettingPresenterFactory implements Factory<SettingPresenter> {
  public final SettingModule module;

  public final Provider<Repository> repositoryProvider;

  public final Provider<SettingPreferences> settingPreferencesProvider;

  public final Provider<Preferences> preferencesProvider;

  public SettingModule_ProvideSettingPresenterFactory(SettingModule module,
      Provider<Repository> repositoryProvider,
      Provider<SettingPreferences> settingPreferencesProvider,
      Provider<Preferences> preferencesProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.settingPreferencesProvider = settingPreferencesProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public SettingPresenter get() {
    // Providers are read in this order, but the constructor takes preferences first and repository
    // last, so the call below reorders the arguments.
    Repository repository = repositoryProvider.get();
    SettingPreferences settingPreferences = settingPreferencesProvider.get();
    Preferences preferences = preferencesProvider.get();
    return new SettingPresenterImpl(preferences, settingPreferences, repository);
  }
}
