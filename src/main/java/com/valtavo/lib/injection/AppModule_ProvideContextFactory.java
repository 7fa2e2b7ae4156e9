/*
 * Supplies the Application as the app-wide Context.
 */
package com.valtavo.lib.injection;

import android.content.Context;
import com.valtavo.lib.App;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for the app-wide Context binding.
 */
public final class AppModule_ProvideContextFactory implements Factory<Context> {
    public final AppModule module;
    public final Provider<App> appProvider;

    public AppModule_ProvideContextFactory(AppModule module, Provider<App> appProvider) {
        this.module = module;
        this.appProvider = appProvider;
    }

    @Override
    public final Context get() {
        return appProvider.get();
    }
}
