/*
 * Holder class for the dagger.android injector interface and its builder used with
 * ServerListFragment.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.feature.serverlist.ServerListFragment;

import dagger.android.AndroidInjector;

/** The Dagger subcomponent that injects each ServerListFragment. */
public abstract class FragmentBuilder_BindServerListFragment {
    private FragmentBuilder_BindServerListFragment() {
    }

    @SuppressWarnings("rawtypes")
    public interface ServerListFragmentSubcomponent extends AndroidInjector {
        /**
         * This builder is abstract and declares nothing, so all it offers comes from
         * AndroidInjector.Builder.
         */
        abstract class Builder extends AndroidInjector.Builder {
        }
    }
}
