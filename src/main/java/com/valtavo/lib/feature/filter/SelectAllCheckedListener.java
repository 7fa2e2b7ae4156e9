/*
 * Handles the select-all checkbox. Checking it adds every currently visible package to the
 * selection, and unchecking it clears the whole selection. Both paths relabel the box, redraw the
 * list, mark the fragment changed and refresh its counter.
 */
package com.valtavo.lib.feature.filter;

import android.content.pm.ApplicationInfo;
import android.widget.CompoundButton;

import com.valtavo.lib.R;

public final class SelectAllCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final FilterFragment fragment;

    public SelectAllCheckedListener(FilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        FilterFragment filterFragment = this.fragment;
        if (isChecked) {
            filterFragment.selectAllLabel.setText(filterFragment.getResources().getString(R.string.deselect_all));
            FilterListAdapter filterListAdapter = filterFragment.adapter;
            // Only visible apps are added, so while a search shows, for example, two matches, just
            // those two join the set. Packages already in the set are not added twice.
            for (ApplicationInfo applicationInfo : filterListAdapter.visibleApps) {
                filterListAdapter.selectedApps.getApps().add(applicationInfo.packageName);
            }
            filterListAdapter.notifyDataSetChanged();
        } else {
            filterFragment.selectAllLabel.setText(filterFragment.getResources().getString(R.string.select_all));
            FilterListAdapter filterListAdapter = filterFragment.adapter;
            // Clears every selected package, including ones hidden by a search or not loaded.
            filterListAdapter.selectedApps.getApps().clear();
            filterListAdapter.notifyDataSetChanged();
        }
        filterFragment.changed = true;
        filterFragment.refreshState();
    }
}
