package com.valtavo.lib.feature.serverlist;

import android.view.View;

import com.valtavo.lib.data.pojo.Server;

// Server row click listener for ServerListAdapter2: notifies the listener and stores the
// clicked server and its position in the adapter.
public final class ServerSelectListener implements View.OnClickListener {
    public final int kind;   // every kind behaves the same
    public final ServerListAdapter2 adapter;
    public final Server server;
    public final int position;

    public ServerSelectListener(ServerListAdapter2 adapter, Server server, int position, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.server = server;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onServerFavoriteToggled(server);
        adapter.pendingServer = server;
        adapter.pendingPosition = position;
    }
}
