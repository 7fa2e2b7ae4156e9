/*
 * Holder class for the injector interface and builder that dagger.android uses with FaqFragment.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.feature.faq.FaqFragment;

import dagger.android.AndroidInjector;

/** The Dagger subcomponent that injects each FaqFragment. */
public abstract class FragmentBuilder_BindFaqFragment {
    /**
     * The private constructor keeps the holder from being created; only its nested types matter.
     */
    private FragmentBuilder_BindFaqFragment() {
    }

    @SuppressWarnings("rawtypes")
    public interface FaqFragmentSubcomponent extends AndroidInjector {
        abstract class Builder extends AndroidInjector.Builder {
        }
    }
}
