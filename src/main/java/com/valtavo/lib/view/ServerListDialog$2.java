/*
 * Posted 300 ms after the dialog is created; it fills the adapter with the dialog's servers.
 */
package com.valtavo.lib.view;

class ServerListDialog$2 implements Runnable {
    public final ServerListDialog dialog;

    public ServerListDialog$2(ServerListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.dialog.serverAdapter.setServers(this.dialog.servers, Boolean.TRUE);
    }
}
