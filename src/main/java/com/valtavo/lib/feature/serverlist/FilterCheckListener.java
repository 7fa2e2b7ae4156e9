package com.valtavo.lib.feature.serverlist;

import android.widget.RadioGroup;

import com.valtavo.lib.App;
import com.valtavo.lib.R;

// Applies the filter of the checked radio button to the fragment's presenter.
public final class FilterCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final ServerListFragment fragment;

    public FilterCheckListener(ServerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        App.checkedFilterId = checkedId; // remember the checked button id
        ServerListFragment f = fragment;

        if (checkedId == R.id.radio_all) { // ALL
            f.presenter.setFilter(Filter.ALL);
        }
        if (checkedId == R.id.radio_pro) { // PRO
            f.presenter.setFilter(Filter.PRO);
        }
        if (checkedId == R.id.radio_free) { // FREE
            f.presenter.setFilter(Filter.FREE);
        }
        if (checkedId == R.id.radio_fast) { // FAST
            f.presenter.setFilter(Filter.FAST);
        }
    }
}
