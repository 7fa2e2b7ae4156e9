/*
 * Only a container for the nested SplashActivity subcomponent and its AndroidInjector builder; a
 * private constructor prevents anyone from creating the container itself.
 */
package com.valtavo.lib.injection;

import com.valtavo.lib.feature.splash.SplashActivity;

import dagger.android.AndroidInjector;

/** The Dagger subcomponent that injects each SplashActivity. */
public abstract class ActivityBuilder_BindSplashActivity {
    private ActivityBuilder_BindSplashActivity() {
    }

    @SuppressWarnings("rawtypes")
    public interface SplashActivitySubcomponent extends AndroidInjector {
        abstract class Builder extends AndroidInjector.Builder {
        }
    }
}
