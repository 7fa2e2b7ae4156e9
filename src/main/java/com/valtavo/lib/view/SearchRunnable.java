/*
 * Runs a debounced search by passing the query, as a String, to the list's adapter. The instanceof
 * check skips the call when no ServerListAdapter is attached.
 */
package com.valtavo.lib.view;

import com.valtavo.lib.feature.serverlist.ServerListAdapter;

public final class SearchRunnable implements Runnable {
    public final ServerListDialog.SearchWatcher watcher;
    public final CharSequence query;

    public SearchRunnable(ServerListDialog.SearchWatcher watcher, CharSequence query) {
        this.watcher = watcher;
        this.query = query;
    }

    @Override
    public final void run() {
        if (this.watcher.dialog.serverList.getAdapter() instanceof ServerListAdapter) {
            ((ServerListAdapter) this.watcher.dialog.serverList.getAdapter()).filter(String.valueOf(this.query));
        }
    }
}
