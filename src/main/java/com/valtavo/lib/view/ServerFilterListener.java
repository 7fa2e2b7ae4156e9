/*
 * Maps the checked radio button id to a Filter and passes it to ServerListDialog.applyFilter. Each
 * id is tested on its own, so an unknown id applies nothing. The PRO button is hidden by the
 * dialog, so that branch runs only if it is checked from code.
 */
package com.valtavo.lib.view;

import android.widget.RadioGroup;

import com.valtavo.lib.R;
import com.valtavo.lib.feature.serverlist.Filter;

public final class ServerFilterListener implements RadioGroup.OnCheckedChangeListener {
    public final ServerListDialog dialog;

    public ServerFilterListener(ServerListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radio_all) {
            dialog.applyFilter(Filter.ALL);
        }
        if (checkedId == R.id.radio_pro) {
            dialog.applyFilter(Filter.PRO);
        }
        if (checkedId == R.id.radio_free) {
            dialog.applyFilter(Filter.FREE);
        }
        if (checkedId == R.id.radio_fast) {
            dialog.applyFilter(Filter.FAST);
        }
    }
}
