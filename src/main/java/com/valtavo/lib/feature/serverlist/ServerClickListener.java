package com.valtavo.lib.feature.serverlist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.lib.data.pojo.Server;

// Server row click listener shared by both server list adapters; passes the server to the adapter's listener.
public final class ServerClickListener implements View.OnClickListener {
    public final int kind;   // 0 and 1/2 = ServerListAdapter2 variants, others = ServerListAdapter variant
    public final RecyclerView.Adapter adapter;
    public final Server server;

    public ServerClickListener(RecyclerView.Adapter adapter, Server server, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.server = server;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            ((ServerListAdapter2) adapter).listener.onServerFavoriteToggled(server);
        } else if (kind == 1 || kind == 2) {
            ((ServerListAdapter2) adapter).listener.onServerSelected(server);
        } else {
            ((ServerListAdapter) adapter).itemClickListener.onServerClick(server);
        }
    }
}
