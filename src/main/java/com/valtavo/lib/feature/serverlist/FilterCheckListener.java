package com.valtavo.lib.feature.serverlist;

import android.widget.RadioGroup;

import com.valtavo.lib.App;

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

        if (checkedId == 2131428266) { // ALL
            f.presenter.setFilter(Filter.ALL);
        }
        if (checkedId == 2131428269) { // PRO
            f.presenter.setFilter(Filter.PRO);
        }
        if (checkedId == 2131428268) { // FREE
            f.presenter.setFilter(Filter.FREE);
        }
        if (checkedId == 2131428267) { // FAST
            f.presenter.setFilter(Filter.FAST);
        }
    }
}
