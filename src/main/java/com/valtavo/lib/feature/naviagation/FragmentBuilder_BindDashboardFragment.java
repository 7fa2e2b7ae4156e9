/*
 * Holder, with no members of its own, for the dagger.android injector type and builder used with
 * DashboardFragment.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.feature.dashboard.DashboardFragment;

import dagger.android.AndroidInjector;

/** The Dagger subcomponent that injects each DashboardFragment. */
public abstract class FragmentBuilder_BindDashboardFragment {
    private FragmentBuilder_BindDashboardFragment() {
    }

    /**
     * rawtypes is suppressed because AndroidInjector is extended without a type argument.
     */
    @SuppressWarnings("rawtypes")
    public interface DashboardFragmentSubcomponent extends AndroidInjector {
        abstract class Builder extends AndroidInjector.Builder {
        }
    }
}
