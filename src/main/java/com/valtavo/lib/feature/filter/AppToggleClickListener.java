/*
 * Applies one row's checkbox click to the shared selection. The checkbox's new state decides
 * whether the app's package is added or removed. The adapter's change listener then marks the
 * fragment changed and refreshes its apply button and counter.
 */
package com.valtavo.lib.feature.filter;

import android.content.pm.ApplicationInfo;
import android.view.View;

import com.valtavo.lib.data.pojo.FilteredApps;

public final class AppToggleClickListener implements View.OnClickListener {
    public final FilterListAdapter adapter;
    public final FilterListAdapter.FilterListViewHolder holder;
    public final ApplicationInfo info;

    public AppToggleClickListener(FilterListAdapter adapter, FilterListAdapter.FilterListViewHolder holder, ApplicationInfo info) {
        this.adapter = adapter;
        this.holder = holder;
        this.info = info;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FilterListAdapter filterListAdapter = this.adapter;
        FilteredApps filteredApps = filterListAdapter.selectedApps;
        // Read after the click has flipped the box, so true means the user just checked it.
        boolean isChecked = this.holder.checkBox.isChecked();
        ApplicationInfo applicationInfo = this.info;
        if (isChecked) {
            filteredApps.getApps().add(applicationInfo.packageName);
        } else {
            filteredApps.getApps().remove(applicationInfo.packageName);
        }
        FilterChangeListener filterChangeListener = filterListAdapter.changeListener;
        // Without a listener the selection still changes, but the fragment is not flagged, so
        // tapping apply would report no change.
        if (filterChangeListener != null) {
            filterChangeListener.fragment.changed = true;
            filterChangeListener.fragment.refreshState();
        }
    }
}
