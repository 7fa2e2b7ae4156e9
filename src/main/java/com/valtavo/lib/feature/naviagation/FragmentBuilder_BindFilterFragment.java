/*
 * Holder class for the dagger.android injector type and its builder used with FilterFragment.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.feature.filter.FilterFragment;

import dagger.android.AndroidInjector;

/** The Dagger subcomponent that injects each FilterFragment. */
public abstract class FragmentBuilder_BindFilterFragment {
    private FragmentBuilder_BindFilterFragment() {
    }

    @SuppressWarnings("rawtypes")
    public interface FilterFragmentSubcomponent extends AndroidInjector {
        /**
         * The builder adds nothing; its behaviour comes from AndroidInjector.Builder.
         */
        abstract class Builder extends AndroidInjector.Builder {
        }
    }
}
