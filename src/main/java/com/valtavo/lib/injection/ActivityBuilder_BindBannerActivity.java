/*
 * Only a holder for the nested subcomponent type of BannerActivity and its AndroidInjector
 * builder; the private constructor stops the holder from being instantiated.
 */
package com.valtavo.lib.injection;

import com.valtavo.lib.feature.banner.BannerActivity;

import dagger.android.AndroidInjector;

/** The Dagger subcomponent that injects each BannerActivity. */
public abstract class ActivityBuilder_BindBannerActivity {
    private ActivityBuilder_BindBannerActivity() {
    }

    @SuppressWarnings("rawtypes")
    public interface BannerActivitySubcomponent extends AndroidInjector {
        abstract class Builder extends AndroidInjector.Builder {
        }
    }
}
