package com.valtavo.lib.feature.serverlist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.lib.data.pojo.Country;
import com.valtavo.lib.data.pojo.Server;

// Row click listener shared by both server list adapters.
// Kinds 0 (TV) and 1, on a row's heart, toggle the server's favourite in ServerListAdapter and remember the position;
// any other kind toggles a country's expanded state in ServerListAdapter2.
public final class CountryExpandListener implements View.OnClickListener {
    public final int kind;          // selects which adapter and action to use
    public final RecyclerView.Adapter adapter;
    public final int position;
    public final Object item;       // Country or Server depending on kind

    public CountryExpandListener(ServerListAdapter2 adapter, int position, Country item) {
        this.kind = 2;
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                ServerListAdapter a0 = (ServerListAdapter) adapter;
                Server s0 = (Server) item;
                a0.itemClickListener.onFavoriteClick(s0);
                a0.pendingHighlightPosition = position;
                break;
            case 1:
                ServerListAdapter a1 = (ServerListAdapter) adapter;
                Server server = (Server) item;
                a1.itemClickListener.onFavoriteClick(server);
                a1.pendingHighlightPosition = position;
                break;
            default: // ServerListAdapter2: country expand logic
                ServerListAdapter2 a2 = (ServerListAdapter2) adapter;
                Country country = (Country) item;
                a2.countries.get(position).setExpanded(!a2.countries.get(position).isExpanded());
                a2.pendingServer = country.getServers().get(0);
                a2.notifyDataSetChanged();
                break;
        }
    }

    public CountryExpandListener(ServerListAdapter adapter, Server server, int position, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.item = server;
        this.position = position;
    }
}
