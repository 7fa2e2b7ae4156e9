/*
 * Holder, with no members of its own, for the injector type and builder used with
 * RemoveAdFragment.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.feature.removead.RemoveAdFragment;

import dagger.android.AndroidInjector;

/** The Dagger subcomponent that injects each RemoveAdFragment. */
public abstract class FragmentBuilder_BindRemoveAdFragment {
    /**
     * The private constructor leaves only the nested types in use; the holder is not created.
     */
    private FragmentBuilder_BindRemoveAdFragment() {
    }

    @SuppressWarnings("rawtypes")
    public interface RemoveAdFragmentSubcomponent extends AndroidInjector {
        abstract class Builder extends AndroidInjector.Builder {
        }
    }
}
