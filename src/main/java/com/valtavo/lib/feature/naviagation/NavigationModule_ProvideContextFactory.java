/*
 * Supplies the navigation activity as the Context of its screens.
 */
package com.valtavo.lib.feature.naviagation;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for the Context of the navigation screen; the module field is kept, and the value
 * comes only from the activity provider.
 */
public final class NavigationModule_ProvideContextFactory implements Factory<Context> {
    public final NavigationModule module;
    public final Provider<NavigationActivity> activityProvider;

    public NavigationModule_ProvideContextFactory(NavigationModule module, Provider<NavigationActivity> activityProvider) {
        this.module = module;
        this.activityProvider = activityProvider;
    }

    /**
     * Each get() asks the activity provider again and returns that activity as a Context, with no
     * caching here.
     */
    @Override
    public final Context get() {
        return activityProvider.get();
    }
}
