/*
 * Holds just the nested subcomponent and AndroidInjector builder types for NavigationActivity; the
 * private constructor means no instance of this holder is ever created.
 */
package com.valtavo.lib.injection;

import com.valtavo.lib.feature.naviagation.NavigationActivity;

import dagger.android.AndroidInjector;

/** The Dagger subcomponent that injects each NavigationActivity. */
public abstract class ActivityBuilder_BindNavigationActivity {
    private ActivityBuilder_BindNavigationActivity() {
    }

    @SuppressWarnings("rawtypes")
    public interface NavigationActivitySubcomponent extends AndroidInjector {
        abstract class Builder extends AndroidInjector.Builder {
        }
    }
}
