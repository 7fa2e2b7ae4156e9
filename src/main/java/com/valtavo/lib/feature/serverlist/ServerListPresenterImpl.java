/*
 * Loads the server list for the attached view and rebuilds the displayed list whenever the query,
 * filter or favorites change. attachView starts an asynchronous fetch whose result replaces
 * servers and runs refreshList; setQuery, clearQuery, setFilter and toggleFavorite update state
 * and call refreshList too. refreshList copies servers with favorite flags, gathers service names
 * and prunes by query and filter. It then pushes the list, the service chips and the search state
 * to the view, while the FAST filter may instead start a background ping of every server.
 */
package com.valtavo.lib.feature.serverlist;

import android.os.Build;

import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.base.BasePresenter;
import com.valtavo.lib.util.PingHelper;
import com.valtavo.lib.util.Protocol;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

public class ServerListPresenterImpl extends BasePresenter<ServerListView> implements ServerListPresenter {

    public final Preferences preferences;
    public final Repository repository;
    public final SettingPreferences settings;
    /**
     * Last fetched list; refreshList reads it but sends the view new Server objects built from it.
     */
    public List<Server> servers = new ArrayList<>();
    /**
     * An empty string means no query; a non-empty value makes refreshList prune by service and
     * report count 1.
     */
    public String query = "";

    public Status status;
    public Boolean pingStarted = false;
    public Filter filter = Filter.ALL;
    /**
     * Number of ping callbacks received in the current round; it is reset before each FAST ping
     * starts.
     */
    public int pingCount = 0;

    public ServerListPresenterImpl(Preferences preferences, SettingPreferences settings, Repository repository) {
        this.repository = repository;
        this.preferences = preferences;
        this.settings = settings;
    }

    @Override
    public void attachView(ServerListView view) {
        super.attachView(view);
        // first() takes the first emitted list, or an empty list if the source completes without
        // one. The loading view is shown on subscribe and hidden on both outcomes.
        disposables.add(repository.fetchServers(false)
                .first(new ArrayList<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> view.showSettingsScreen())
                .subscribe(result -> {
                    view.showConnectScreen();
                    servers = (List<Server>) result;
                    refreshList(true, true);
                }, throwable -> {
                    view.showConnectScreen();
                    view.showErrorDialog();
                }));
        // A subscription status of 0 counts as FREE and any other value as PRO; connect relies on
        // this.
        status = (repository.getSubscriptionStatus() == 0)
                ? Status.FREE : Status.PRO;
    }

    @Override
    public void setQuery(String query) {
        this.query = query;
        refreshList(false, false);
    }

    @Override
    public void connect(Server server) {
        if (!isViewAttached()) return;
        // Every server opens on a PRO plan, but on FREE only FREE servers do. For example, a PRO
        // server tapped on a FREE plan is shown instead of opened.
        if (this.status != Status.FREE || server.getStatus() == Status.FREE) {
            App.selectedServer = server;
            App.connectRequested = true;
            view.openDashboard(server.getIp());
        } else {
            view.showServer(server);
        }
    }

    @Override
    public void toggleFavorite(Server server) {
        if (!isViewAttached()) return;
        List<String> favorites = preferences.getFavoriteServers();
        if (favorites.contains(server.getIp())) {
            favorites.remove(server.getIp());
        } else {
            favorites.add(server.getIp());
        }
        // The list is stored back as a set, so order is not kept; commit writes synchronously
        // before the list is rebuilt.
        preferences.prefs.edit().putStringSet("key_favorite", new HashSet<>(favorites)).commit();
        refreshList(false, false);
    }

    /**
     * Refreshes and redraws the adapter
     */
    public void refreshList(boolean showResults, boolean filterChanged) {
        // A fresh fetch passes true here, stamping the ping time for the selected protocol and
        // running processUrlList on the raw list.
        if (filterChanged) {
            settings.savePingTime(Calendar.getInstance().getTimeInMillis(), Protocol.fromCode(settings.getSelectedProtocol()).name);
            repository.processUrlList(servers);
        }
        List<String> favorites = preferences.getFavoriteServers();
        ArrayList<Server> filteredServers = new ArrayList<>();
        HashSet<String> services = new HashSet<>();
        for (Server server : servers) {
            if (server.getServices() != null) {
                // Services are comma-separated with optional spaces. For example, "vpn, proxy,web"
                // adds vpn, proxy and web to the chip set.
                services.addAll(new HashSet<>(Arrays.asList(server.getServices().split(",\\s*"))));
            }
            server.setFavorite(false);
            Server target = new Server(server);

            for (String favorite : favorites) {
                if (server.getIp().equals(favorite)) {
                    target.setFavorite(true);
                    break;
                }
            }
            filteredServers.add(target);
        }
        // Query and filter pruning run only on API 24 and above; older devices get the full list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!query.isEmpty())
                ServerListUtils.removeServicesMatching(filteredServers, new ServiceFilterPredicate(this));
            if (filter != Filter.ALL) {
                if (filter == Filter.PRO)
                    ServerListUtils.removeAllMatching(filteredServers, new ServerPredicate(1));
                if (filter == Filter.FREE)
                    ServerListUtils.removeAllMatchingItems(filteredServers, new ServerPredicate(2));
                if (filter == Filter.FAST) {
                    if (!pingStarted) {
                        PingHelper pingHelper = new PingHelper();
                        pingCount = 0;
                        if (isViewAttached()) {
                            view.showSettingsScreen();
                        }
                        ArrayList<String> domains = new ArrayList<>();
                        for (Server server : this.servers)
                            domains.add("http://" + server.getIp());
                        if (!domains.isEmpty()) new Thread(new SearchRunnable(this, pingHelper, domains)).start();
                        else if (isViewAttached()) view.showConnectScreen();
                    } else {
                        ServerListUtils.removeAllWhere(filteredServers, new ServerPredicate(0));
                    }
                }
            }
        }
        // Send results out.
        if (isViewAttached()) {
            if (filterChanged)
                view.markAdapterDirty();
            view.showServers(filteredServers);
        }
        try {
            if (showResults && !services.isEmpty()) {
                ArrayList<String> results = new ArrayList<>(services);
                if (isViewAttached()) {
                    view.showSearchResults(results);
                }
            } else if (showResults) {
                view.showSearchResults(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isViewAttached()) {
            // The count is 1 while a query is active and 0 otherwise; the fragment shows the reset
            // control only for 1.
            view.showServerCount(!query.isEmpty() ? 1 : 0);
        }
    }

    @Override
    public void setFilter(Filter filter) {
        this.filter = filter;
        refreshList(false, false);
    }

    @Override
    public void clearQuery() {
        query = "";
        refreshList(false, false);
    }
}
