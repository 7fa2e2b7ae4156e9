package com.valtavo.lib.feature.serverlist;

// Marks the ping as done, refreshes the list and shows the connect screen.
public final class PresenterRunnable implements Runnable {
    public final int kind;                            // unused; every kind behaves the same
    public final ServerListPresenterImplClosure outer;

    public PresenterRunnable(ServerListPresenterImplClosure outer, int kind) {
        this.kind = kind;
        this.outer = outer;
    }

    @Override
    public void run() {
        ServerListPresenterImpl p = outer.presenter;
        p.pingStarted = Boolean.TRUE;
        p.refreshList(false, true);
        if (p.isViewAttached()) {
            ((ServerListView) p.view).showConnectScreen();
        }
    }
}
