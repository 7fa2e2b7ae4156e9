/*
 * Supplies the "servers_preference" store.
 */
package com.valtavo.lib.injection;

import android.content.Context;
import com.valtavo.lib.Preferences;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for the Preferences store of server data.
 */
public final class AppModule_ProvideServersPreferenceFactory implements Factory<Preferences> {
    public final AppModule module;
    public final Provider<Context> contextProvider;

    public AppModule_ProvideServersPreferenceFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public final Preferences get() {
        return new Preferences(contextProvider.get());
    }
}
