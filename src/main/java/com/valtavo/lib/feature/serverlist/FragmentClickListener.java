package com.valtavo.lib.feature.serverlist;

import android.view.View;

// Click listener for ServerListFragment controls: kind 0 clears the filter selection,
// kind 1 shows or hides loadingView, any other kind calls toggleSearch().
public final class FragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final ServerListFragment fragment;

    public FragmentClickListener(ServerListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: // clear the selected filter and notify the listener
                fragment.filterAdapter.selectedItem = "";
                fragment.filterAdapter.notifyDataSetChanged();
                if (fragment.filterAdapter.listener != null) {
                    fragment.filterAdapter.listener.onFilterReset();
                    break;
                }
                break;
            default:
                fragment.toggleSearch();
                break;
            case 1: // show or hide loadingView and rotate titleView
                ServerListFragment f = fragment;
                if (f.loadingView.getVisibility() == 8) {
                    f.titleView.setRotation(180.0f);
                    f.loadingView.setVisibility(0);
                    break;
                } else {
                    f.titleView.setRotation(0.0f);
                    f.loadingView.setVisibility(8);
                    break;
                }
        }
    }
}
