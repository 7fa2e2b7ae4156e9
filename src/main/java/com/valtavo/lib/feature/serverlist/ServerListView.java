package com.valtavo.lib.feature.serverlist;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.base.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * View interface that decouples presenter from the actual Views(Activity, Fragment, etc).
 */
public interface ServerListView extends BaseView {

    /**
     * Opens the dashboard for the given server.
     *
     * @param serverIp ip of server to connect.
     */
    void openDashboard(String serverIp);

    /**
     * Shows a server that is not available on the current plan.
     *
     * @param server server to show.
     */
    void showServer(Server server);

    /**
     * Displays the given server list.
     *
     * @param servers server list to be displayed.
     */
    void showServers(List servers);

    /**
     * Shows the available service filters, or hides them when there are none.
     *
     * @param results list of strings that can be searched for.
     */
    void showSearchResults(ArrayList results);

    /**
     * Updates the search state display.
     *
     * @param size non-zero while a search query is active.
     */
    void showServerCount(int size);

    void markAdapterDirty();
}
