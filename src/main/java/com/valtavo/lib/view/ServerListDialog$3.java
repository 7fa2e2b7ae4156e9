/*
 * Debounces search: each text change cancels everything pending on the dialog's searchHandler and
 * posts a SearchRunnable with the new text 300 ms later. Filtering therefore runs only after a
 * pause in typing.
 */
package com.valtavo.lib.view;

import android.text.Editable;
import android.text.TextWatcher;

class ServerListDialog$3 implements TextWatcher {
    public final ServerListDialog dialog;

    public ServerListDialog$3(ServerListDialog serverListDialog) {
        this.dialog = serverListDialog;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // removeCallbacksAndMessages(null) clears every pending post on this handler, so nothing
        // else should be queued on it.
        this.dialog.searchHandler.removeCallbacksAndMessages(null);
        this.dialog.searchHandler.postDelayed(new SearchRunnable(this, s), 300L);
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
