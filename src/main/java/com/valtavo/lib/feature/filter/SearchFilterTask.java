/*
 * Runs on the fragment's handler after the search delay and rebuilds visibleApps from appList. An
 * empty query restores every app, sorted with a SelectedFirstComparator. Any other query
 * keeps the apps whose label, or package name when there is no label, contains the query ignoring
 * case, and then the list is redrawn.
 */
package com.valtavo.lib.feature.filter;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.Collections;

public final class SearchFilterTask implements Runnable {
    public final SearchTextWatcher watcher;
    public final CharSequence query;

    public SearchFilterTask(SearchTextWatcher watcher, CharSequence query) {
        this.watcher = watcher;
        this.query = query;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FilterListAdapter filterListAdapter = this.watcher.fragment.adapter;
        String text = String.valueOf(this.query);
        ArrayList<ApplicationInfo> allApps = filterListAdapter.appList;
        Context context = filterListAdapter.activity;
        ArrayList<ApplicationInfo> visibleApps = filterListAdapter.visibleApps;
        visibleApps.clear();
        // Empty text means the field was cleared, so the full list comes back.
        if (text.isEmpty()) {
            visibleApps.clear();
            visibleApps.addAll(allApps);
            Collections.sort(visibleApps, new SelectedFirstComparator(filterListAdapter));
            filterListAdapter.notifyDataSetChanged();
            // Returns early so the matching loop does not run for an empty query.
            return;
        }
        // Match the query against the app label, or the package name when there is no label
        for (ApplicationInfo applicationInfo : allApps) {
            String label = "";
            if (applicationInfo != null && context != null) {
                try {
                    if (context.getPackageManager() != null && applicationInfo.loadLabel(context.getPackageManager()) != null) {
                        label = applicationInfo.loadLabel(context.getPackageManager()).toString();
                    }
                } catch (Exception e) {
                }
            }
            if (label.isEmpty()) {
                label = applicationInfo.packageName;
            }
            // Case-insensitive substring match. For example, the query "edit" keeps the label
            // "Photo Editor". Matches keep appList order and are not sorted again.
            if (label.toLowerCase().contains(text.toLowerCase())) {
                visibleApps.add(applicationInfo);
            }
        }
        filterListAdapter.notifyDataSetChanged();
    }
}
