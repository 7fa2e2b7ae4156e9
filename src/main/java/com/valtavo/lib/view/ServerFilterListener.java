/*
 * Maps the checked radio button id to a Filter and passes it to ServerListDialog.applyFilter. Each
 * id is tested on its own, so an unknown id applies nothing. The PRO button is hidden by the
 * dialog, so that branch runs only if it is checked from code.
 */
package com.valtavo.lib.view;

import android.widget.RadioGroup;

import com.valtavo.lib.feature.serverlist.Filter;

public final class ServerFilterListener implements RadioGroup.OnCheckedChangeListener {
    public final ServerListDialog dialog;

    public ServerFilterListener(ServerListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == 2131428266) {
            dialog.applyFilter(Filter.ALL);
        }
        if (checkedId == 2131428269) {
            dialog.applyFilter(Filter.PRO);
        }
        if (checkedId == 2131428268) {
            dialog.applyFilter(Filter.FREE);
        }
        if (checkedId == 2131428267) {
            dialog.applyFilter(Filter.FAST);
        }
    }
}
