/*
 * Handles a tap on one entry of the filter chip list. It toggles which entry the shared adapter
 * marks as selected and reports the change to the adapter's listener.
 */
package com.valtavo.lib.feature.serverlist;

import android.view.View;

public final class FilterClickListener implements View.OnClickListener {

    public final FilterListAdapter adapter;
    public final int position;

    public FilterClickListener(FilterListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        FilterListAdapter adapter = this.adapter;
        // Clicking the selected filter again clears the selection
        if (adapter.selectedItem.equals(adapter.items.get(position))) {
            adapter.selectedItem = "";
            adapter.selectedIndex = -1;
            if (adapter.listener != null)
                adapter.listener.onFilterReset();
        } else {
            // Selecting a new entry redraws the previously selected row first. For example, with
            // index 0 selected, a tap on position 2 refreshes row 0, records 2 and passes items[2]
            // on.
            adapter.selectedItem = (String) adapter.items.get(position);
            if (adapter.selectedIndex != -1)
                adapter.notifyItemChanged(adapter.selectedIndex);
            adapter.selectedIndex = position;
            if (adapter.listener != null)
                adapter.listener.onFilterSelected(adapter.selectedItem);
        }
        adapter.notifyItemChanged(position);
    }
}
