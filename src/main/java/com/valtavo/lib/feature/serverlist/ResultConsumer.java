/*
 * Handles the three outcomes of the presenter's server request, chosen by kind, and acts on the
 * presenter only while a view is attached, so a result that arrives after detach is dropped rather
 * than stored.
 */
package com.valtavo.lib.feature.serverlist;

import io.reactivex.functions.Consumer;

import java.util.List;

// Consumer for the presenter's server request: kind 0 handles the subscription,
// kind 1 stores the loaded servers and refreshes the list, other kinds show the error dialog.
public final class ResultConsumer implements Consumer {
    public final int kind;
    public final ServerListPresenterImpl presenter;

    public ResultConsumer(ServerListPresenterImpl presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 0:
                if (presenter.isViewAttached()) {
                    ((ServerListView) presenter.view).getClass();
                }
                break;
            case 1:
                // Kind 1 expects the loaded server list and replaces presenter.servers with it
                // only when a view is attached, then refreshes.
                List list = (List) value;
                if (presenter.isViewAttached()) {
                    presenter.servers = list;
                    presenter.refreshList(true, false);
                    ((ServerListView) presenter.view).getClass();
                }
                break;
            default:
                // Any other kind treats the value as the failure, so a value that is not a
                // Throwable throws ClassCastException here.
                Throwable list2 = (Throwable) value;
                if (presenter.isViewAttached()) {
                    ((ServerListView) presenter.view).getClass();
                    ((ServerListView) presenter.view).showErrorDialog();
                }
                break;
        }
    }
}
