package com.valtavo.lib.feature.serverlist;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.base.Presenter;

/**
 * Presenter that manages the {@link ServerListFragment} behavior.
 */
public interface ServerListPresenter extends Presenter<ServerListView> {

    /**
     * Sets current query for server search.
     * @param query query to be searched.
     */
    void setQuery(String query);

    /**
     * Opens the dashboard for the given server, or shows the server when it is not available on the current plan.
     * @param server server to be connected.
     */
    void connect(Server server);

    /**
     * Adds the given {@link Server} to favorites. Removes if it is already a favorite.
     *
     * @param server server to be added/removed from favorites.
     */
    void toggleFavorite(Server server);

    /**
     * Sets and updates filter for {@link com.valtavo.lib.feature.serverlist.Filter}.
     * @param filter Filter instance to filter servers with.
     */
    void setFilter(Filter filter);

    void clearQuery();
}
