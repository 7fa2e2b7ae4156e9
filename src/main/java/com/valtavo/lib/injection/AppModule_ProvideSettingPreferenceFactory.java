/*
 * Supplies a new SettingPreferences on each get().
 */
package com.valtavo.lib.injection;

import android.content.Context;
import com.google.gson.Gson;
import com.valtavo.lib.SettingPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for the settings store, which needs a Context and a Gson.
 */
public final class AppModule_ProvideSettingPreferenceFactory implements Factory<SettingPreferences> {
    public final AppModule module;
    public final Provider<Context> contextProvider;
    public final Provider<Gson> gsonProvider;

    public AppModule_ProvideSettingPreferenceFactory(AppModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public final SettingPreferences get() {
        return new SettingPreferences(contextProvider.get(), gsonProvider.get());
    }
}
