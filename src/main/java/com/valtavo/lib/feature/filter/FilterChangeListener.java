/*
 * Tells the filter screen that the selection changed: the screen marks itself changed and
 * refreshes its apply button and counter.
 */
package com.valtavo.lib.feature.filter;

public final class FilterChangeListener implements FilterListAdapter.OnCahgesListener {
    public final FilterFragment fragment;

    public FilterChangeListener(FilterFragment fragment) {
        this.fragment = fragment;
    }
}
