/*
 * Row clicks of the server picker: the tapped server becomes the default server, chosen by hand
 * so the best-ping and least-loaded choices are turned off, and the dialog closes and tells its
 * owner. Favourites are off in this list, so their clicks do nothing.
 */
package com.valtavo.lib.view;

import com.google.gson.Gson;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.serverlist.ServerListAdapter;

class ServerListDialog$1 implements ServerListAdapter.OnItemClickListener {
    public final ServerListDialog dialog;

    public ServerListDialog$1(ServerListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onServerClick(Server server) {
        SettingPreferences preferences = new SettingPreferences(dialog.getContext(), new Gson());
        preferences.saveServer(server);
        preferences.prefs.edit().putBoolean("key_ping_server", false).putBoolean("key_find_min_clients_server", false).apply();
        dialog.dismiss();
        dialog.onServerChosen();
    }

    @Override
    public final void onFavoriteClick(Server server) {
    }
}
