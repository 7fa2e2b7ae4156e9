/*
 * Holder class grouping the dagger.android injector interface and its builder for
 * HistoryListFragment.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.feature.historylist.HistoryListFragment;

import dagger.android.AndroidInjector;

/** The Dagger subcomponent that injects each HistoryListFragment. */
public abstract class FragmentBuilder_BindHistoryListFragment {
    private FragmentBuilder_BindHistoryListFragment() {
    }

    /**
     * The suppression covers AndroidInjector and its Builder being used as raw types, without type
     * arguments.
     */
    @SuppressWarnings("rawtypes")
    public interface HistoryListFragmentSubcomponent extends AndroidInjector {
        abstract class Builder extends AndroidInjector.Builder {
        }
    }
}
