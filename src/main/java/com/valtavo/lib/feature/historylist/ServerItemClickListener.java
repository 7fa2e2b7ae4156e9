package com.valtavo.lib.feature.historylist;

import android.view.View;

import com.valtavo.lib.data.pojo.Server;

/** Hands the server of a tapped history row to the adapter. */
public final class ServerItemClickListener implements View.OnClickListener {
    public final HistoryListAdapter adapter;
    public final Server server;

    public ServerItemClickListener(HistoryListAdapter adapter, Server server) {
        this.adapter = adapter;
        this.server = server;
    }

    @Override
    public void onClick(View view) {
        adapter.onServerSelected(server);
    }
}
