/*
 * Runs on the UI thread after LoadAppsThread finishes. It sorts visibleApps with a
 * SelectedFirstComparator, redraws the list and hides the progress bar.
 */
package com.valtavo.lib.feature.filter;

import android.view.View;
import android.widget.ProgressBar;

import java.util.Collections;

public final class SortAndHideTask implements Runnable {
    public final LoadAppsThread thread;

    public SortAndHideTask(LoadAppsThread thread) {
        this.thread = thread;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FilterFragment filterFragment = this.thread.fragment;
        FilterListAdapter filterListAdapter = filterFragment.adapter;
        Collections.sort(filterListAdapter.visibleApps, new SelectedFirstComparator(filterListAdapter));
        filterListAdapter.notifyDataSetChanged();
        ProgressBar progressBar = filterFragment.progressBar;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
