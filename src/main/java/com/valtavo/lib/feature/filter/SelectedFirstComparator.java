/*
 * Orders the app list with the selected apps first. Collections.sort is stable, so each group
 * keeps the display-name order it already has.
 */
package com.valtavo.lib.feature.filter;

import android.content.pm.ApplicationInfo;

import java.util.Comparator;

public final class SelectedFirstComparator implements Comparator<ApplicationInfo> {
    public final FilterListAdapter adapter;

    public SelectedFirstComparator(FilterListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final int compare(ApplicationInfo first, ApplicationInfo second) {
        boolean firstSelected = adapter.selectedApps.getApps().contains(first.packageName);
        boolean secondSelected = adapter.selectedApps.getApps().contains(second.packageName);
        return Boolean.compare(secondSelected, firstSelected);
    }
}
