/*
 * Holder, with no members of its own, for the injector type and builder used with SettingFragment.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.feature.settings.SettingFragment;

import dagger.android.AndroidInjector;

/** The Dagger subcomponent that injects each SettingFragment. */
public abstract class FragmentBuilder_BindSettingFragment {
    private FragmentBuilder_BindSettingFragment() {
    }

    /**
     * rawtypes is suppressed because both AndroidInjector and its Builder appear without a type
     * argument.
     */
    @SuppressWarnings("rawtypes")
    public interface SettingFragmentSubcomponent extends AndroidInjector {
        abstract class Builder extends AndroidInjector.Builder {
        }
    }
}
