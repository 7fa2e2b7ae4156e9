/*
 * Runs the dashboard screen of a VPN client: it tracks the chosen server, subscription status and
 * protocol, and pushes them to the attached view. Attaching a view (attachView or attachFragment)
 * creates new disposables and then, once the setting preferences are ready, subscribeToStreams
 * listens to VPN state and subscription events, restores the saved server and fetches the server
 * list for the current status. Repository calls run on the io scheduler and deliver on the main
 * thread to small callback objects that call back into this presenter. State is shared through
 * this presenter's public fields and through static fields on App, such as currentServer,
 * vpnConnected, reconnectRequired and firstAutoConnect. detachView disposes the subscriptions held
 * in disposables, so each later attach has to recreate them before repository calls are added.
 */
package com.valtavo.lib.feature.dashboard;

import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.VpnStatusProvider;
import com.valtavo.lib.data.api.ApiMainService;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.HistoryItem;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.base.BasePresenter;
import com.valtavo.lib.feature.base.BaseView;
import com.valtavo.lib.injection.NetworkModule;
import com.valtavo.lib.pem.PemGenerationException;
import com.valtavo.lib.util.PingHelper;
import com.valtavo.lib.util.Protocol;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.subscribers.LambdaSubscriber;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class DashboardPresenterImpl extends BasePresenter<DashboardView> implements DashboardPresenter {
    public final Preferences preferences;
    public final Repository repository;

    public final SettingPreferences settingPreferences;
    public String pendingAction;

    /**
     * Subscriber to the subscription events stream; created once in subscribeToStreams and reused
     * by later calls instead of subscribing again.
     */
    public LambdaSubscriber statusSubscriber;
    /**
     * Recreated on every attach; loadServers, loadConfig, requestPro and the other calls that add
     * to it need an attach first, since before that the field is null.
     */
    public CompositeDisposable disposables;
    /**
     * Set true by applyServer when no saved server could be applied and no automatic pick (min
     * clients or ping) is on; set false whenever a saved server is applied.
     */
    public boolean pendingLoad;
    public AdSettings adSettings;

    /**
     * FREE or PRO as set by updateStatus; null until updateStatus first runs, and the selection
     * code then treats it as not FREE.
     */
    public Status status;

    /**
     * Action passed to attachFragment; when it is non-empty subscribeToStreams skips restoring the
     * saved flags and server. setProtocol clears it.
     */
    public String launchAction;
    /**
     * Read from preferences in subscribeToStreams; updateServerList consumes it for the one-time
     * auto connect and then sets it false.
     */
    public boolean startVpn;
    public boolean pingServer;
    public boolean findMinClients;
    public String actionPref;

    public Server selectedServer;
    public Server savedServer;
    /**
     * saveHistory writes one history row only while this is true and clears it before writing, so
     * each time it is set yields at most one row.
     */
    public boolean historyPending = false;
    public int pingIndex;
    /**
     * Cleared at the start of loadServerConfig and set again by onResume; loadConfig does nothing
     * while it is false.
     */
    public boolean readyToLoad;
    /**
     * Keeps loadConfig from starting a second settings request; continueStartup clears it.
     */
    public boolean loading;

    /**
     * Raw list of Server, read by lookNearestServer, findServerByIp and updateFavorites.
     */
    public List serverList = new ArrayList<>();

    public boolean connectRequested;
    public boolean connectPending;
    public boolean reconnectPending;
    public boolean needsRefresh;
    public String lastIp;
    public String lastCode;
    public String faqUrl;

    public DashboardPresenterImpl(Preferences preferences, SettingPreferences settingPreferences, Repository repository) {
        this.repository = repository;
        this.settingPreferences = settingPreferences;
        this.preferences = preferences;
    }

    @Override
    public void onResume() {
        // Order matters: selectServerForCurrent may set selectedServer through findServerByIp,
        // which loadServerConfig then uses; readyToLoad is set last because loadServerConfig
        // clears it.
        selectServerForCurrent();
        loadServerConfig();
        readyToLoad = true;
    }

    @Override
    public void loadServers() {
        // Fetches the non-pro list (argument false); errors go to an empty consumer and are
        // dropped.
        Flowable servers = repository.fetchServers(false);
        disposables.add(servers
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DashboardResultConsumer(this, 15), Functions.emptyConsumer()));
    }

    @Override
    public void loadConfig() {
        // A call while a load runs, or before onResume has set readyToLoad, returns without any
        // work.
        if (loading || !readyToLoad) return;
        loading = true;
        if (isViewAttached()) {
            view.setConnectionState(null, false, true);
        } else {
            // Without a view, App is marked as needing a reconnect and the disconnected state is
            // applied through resetView.
            App.reconnectRequired = true;
            resetView();
        }
        // The settings result and its error go to two separate numbered consumers that call back
        // into this presenter.
        disposables.add(repository
                .loadSettings()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DashboardResultConsumer(this, 9), new DashboardResultConsumer(this, 10)));
    }

    @Override
    public void requestPro(String code, String countryCode, String email, Boolean test) {
        // Any null among code, country code or email ends the call silently; the test flag is
        // passed to both the success and the error handler.
        if (code == null || countryCode == null || email == null) return;
        disposables.add(repository.getPro(code, countryCode, email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DashboardResultHandler(this, test, 0), new DashboardResultHandler(this, test, 1)));
    }

    @Override
    public void attachView(DashboardView view) {
        super.attachView((DashboardView) view);
        // A new set is needed because detachView disposed the old one, and a disposed
        // CompositeDisposable disposes anything added to it later.
        disposables = new CompositeDisposable();

        if (!settingPreferences.isReady()) {
            // Settings are not ready yet, so a task is posted 500 ms later on the current thread's
            // looper instead of subscribing now.
            new Handler().postDelayed(new DashboardTask(this, 9), 500);
        } else {
            subscribeToStreams();
        }
    }

    @Override
    public void resetConnectionState() {
        // Pushes false onto the shared connection-request subject so its listeners see no connect
        // pending.
        VpnStatusProvider.connectionRequests.onNext(false);
    }

    @Override
    public void loadServerConfig() {
        readyToLoad = false;
        // With no server chosen there is nothing to fetch; the view shows the disconnected state.
        if (selectedServer == null) {
            resetView();
            return;
        }
        // A non-PRO user on a non-FREE server gets the pro dialog and no fetch. Example: status
        // FREE, server status PRO, skipProCheck false, view attached gives the dialog; with
        // skipProCheck true the fetch goes ahead.
        if (Status.PRO != status && Status.FREE != selectedServer.getStatus() && !App.skipProCheck && isViewAttached()) {
            view.showProServerDialog(selectedServer);
            return;
        }
        App.reconnectRequired = false;
        // Both flags are reset here, so a skipped pro check applies to this one load only.
        App.skipProCheck = false;

        // The doOnSubscribe and doAfterTerminate callbacks run around the config request, before
        // the result or error consumer and after either one.
        disposables.add(repository.fetchServerConfig(selectedServer.getIp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new DashboardResultConsumer(this, 0))
                .doAfterTerminate(new DashboardCompletionAction(this, 0))
                .subscribe(new DashboardResultConsumer(this, 1), new DashboardResultConsumer(this, 2)));
    }

    @Override
    public void resetView() {
        // The connected flag is cleared even with no view attached; only the view updates depend
        // on a view.
        App.vpnConnected = false;

        if (isViewAttached()) {
            // The third argument is App.reconnectRequired, so onPause and loadConfig, which set
            // that flag, change how the reset state is shown.
            view.setConnectionState(null, false, App.reconnectRequired);
            view.clearConnectionInfo();
            view.setConnectionInfo("");
        }
    }

    @Override
    public void attachAdView(BaseView baseView) {
        // Sets the view directly rather than through super.attachView and creates no disposables,
        // so only the protocol availability is updated here.
        this.view = (DashboardView) baseView;

        AdSettings adSettings = settingPreferences.getAdSettings();

        if (adSettings == null) {
            if (isViewAttached()) view.setAvailableProtocols(true, false, false);
            return;
        }

        // A protocol counts as configured only when its pro start server, free start server and
        // fallback IP are all present; the ss and wg lines apply the same test to their own
        // fields.
        boolean l2p = adSettings.getStartProServer() != null && adSettings.getStartFreeServer() != null && adSettings.getFip() != null;
        boolean ssp = adSettings.getSsStartProServer() != null && adSettings.getSsStartFreeServer() != null && adSettings.getSsFip() != null;
        boolean wgp = adSettings.getWgStartProServer() != null && adSettings.getWgStartFreeServer() != null && adSettings.getWgFip() != null;

        // The default protocol only depends on its own servers when another protocol is configured
        boolean defaultAvailable = true;
        if (ssp || wgp) defaultAvailable = l2p;

        // Example: ss fully set, wg missing its fallback IP and the default missing its free start
        // server gives (false, true, false); with no ss or wg fields at all it gives (true, false,
        // false), the same as having no settings.
        if (isViewAttached()) view.setAvailableProtocols(defaultAvailable, ssp, wgp);
    }

    @Override
    public void attachFragment(DashboardFragment view, String action) {
        super.attachView(view);
        disposables = new CompositeDisposable();
        // Stored before subscribeToStreams runs, whether at once or from the delayed task, since
        // that method branches on it.
        this.launchAction = action;

        if (!settingPreferences.isReady()) {
            new Handler().postDelayed(new DashboardTask(this, 9), 500);
        } else {
            subscribeToStreams();
        }
    }

    @Override
    public void checkUpdate() {
        try {
            SettingPreferences sp = settingPreferences;
            // A missing timestamp reads as 0, so the difference is large and settings are reloaded
            // with clearOnError true; the same happens when more than 60000 ms have passed since
            // the last update.
            if (System.currentTimeMillis() - sp.prefs.getLong("key_last_update", 0) > 60000) {
                loadAdSettings(true);
                return;
            }

            // Within that minute the cached settings are used; with none cached they are loaded
            // with clearOnError false, as they also are after any exception.
            adSettings = sp.getAdSettings();
            if (adSettings != null) refreshFromServer();
            else loadAdSettings(false);
        } catch (Exception e) {
            loadAdSettings(false);
        }
    }

    @Override
    public void detachView() {
        // The view is dropped first so callbacks that still arrive see no view; a failure while
        // disposing is only printed.
        view = null;
        try {
            if (disposables != null) disposables.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAction(String action) {
        this.pendingAction = action;
    }

    @Override
    public void lookNearestServer(boolean fromZero) {
        // fromZero is only logged; the search always restarts at index 0.
        Log.w("DashboardPresenterImpl", "lookNearestServer: " + fromZero);
        try {
            // No ping search runs while connected; the view is told to disconnect first.
            if (App.vpnConnected && isViewAttached()) {
                view.showDisconnectFirst();
                return;
            }

            PingHelper pingHelper = new PingHelper();
            pingIndex = 0;

            if (isViewAttached() && isViewAttached()) view.showPingProgress(true);

            // Each server IP becomes an http URL, and the ping list goes to a new thread; an empty
            // server list starts no thread.
            ArrayList urls = new ArrayList();
            for (Server server : (List<Server>) serverList) {
                urls.add("http://" + server.getIp());
            }
            if (!urls.isEmpty()) {
                new Thread(new DashboardTaskRunnable(this, pingHelper, urls))
                        .start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the server with the lowest non-zero ping, treating 0 as no answer; ties keep the
     * earlier server. Example: pings 0, 80, 45 select the 80 server first and then replace it with
     * the 45 one.
     */
    public static void updateServerList(DashboardPresenterImpl presenter, List servers) {
        Server selectedServer = null;

        for (Server server : (List<Server>) servers) {
            if (selectedServer == null && server.getPing() != 0 || selectedServer != null && selectedServer.getPing() > server.getPing() && server.getPing() != 0) {
                selectedServer = server;
            }
        }

        String pingList = "";
        for (int i = 0; i < servers.size(); i++) {
            pingList = pingList + ((Server) servers.get(i)).getName() + "   " + ((Server) servers.get(i)).getPing() + "\n";
        }

        // no server answered: the current selection and the pending auto-connect stay
        if (selectedServer == null) return;
        // The chosen server is stored both on the presenter and in App, so other screens reading
        // App.currentServer see it too.
        presenter.selectedServer = selectedServer;
        App.serverChosen = true;
        App.currentServer = selectedServer;
        if (presenter.isViewAttached() && presenter.selectedServer != null) {
            presenter.view.showServer(presenter.selectedServer);
            presenter.view.onNearestServerFound();
        }
        // Auto connect fires once: both App.firstAutoConnect and startVpn are cleared after the
        // first start.
        if (App.firstAutoConnect && App.autoConnectEnabled && presenter.startVpn && presenter.isViewAttached()) {
            presenter.view.startAutoConnect(presenter.startVpn, true);
            presenter.startVpn = false;
            Log.w("DashboardPresenterImpl", "FIRST_AUTO_CONNECT: 4");
            App.firstAutoConnect = false;
        }
        // Reached only when some server answered; auto connect is then switched off whether it
        // fired or not.
        App.autoConnectEnabled = false;
    }

    @Override
    public void reportConnectionError(String serverIp, String protocol) {
        // Sends the error report and ignores both its result and any failure.
        disposables.add(repository.reportConnectionError(serverIp, protocol)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer())
        );
    }

    /**
     * Expects an attached view, since showServer is called on it directly; selectStartServer
     * updates App.currentServer, which becomes the selection.
     */
    public void selectDefaultServer() {

        if (settingPreferences.getAdSettings() != null) selectStartServer();
        selectedServer = App.currentServer;
        if (selectedServer != null) {
            view.showServer(selectedServer);
        }
    }

    /**
     * Linear search by IP; a match also becomes selectedServer and is shown. With no match the
     * first FREE server is returned but not selected, and with no FREE server the result is null.
     */
    public Server findServerByIp(String ip) {
        for (Server server : (List<Server>) serverList) {
            if (server.getIp().equals(ip)) {
                selectedServer = server;
                if (isViewAttached()) view.showServer(selectedServer);
                return selectedServer;
            }
        }
        if (serverList != null && !serverList.isEmpty()) {
            // Filter for FREE servers only
            for (Server server : (List<Server>) serverList) {
                if (server.getStatus() == Status.FREE) {
                    return server;
                }
            }
        }
        return null;
    }

    @Override
    public void refreshList() {
        if (isViewAttached()) view.refreshServerList();
    }

    /**
     * Picks the start server for the current protocol and status, marks it chosen, and posts a
     * numbered task 300 ms later; exceptions are only printed.
     */
    public void refreshFromServer() {

        try {
            selectStartServer();
            App.serverChosen = true;

            new Handler().postDelayed(new DashboardTask(this, 10), 300);

            selectedServer = App.currentServer;
            view.showServer(selectedServer);

            if (isViewAttached()) view.onStartSettingsReady();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without settings or when the selected server has a non-zero local value. For
     * protocol 1 (ss), 2 (wg) or 0 (default), a country for which isSupportedCountry returns false
     * gets that protocol's fallback IP; any other country gets the local IP, the free one when
     * status is FREE and the pro one otherwise, including a null status.
     */
    public void selectServerForCurrent() {
        SettingPreferences sp = settingPreferences;
        AdSettings adSettings = sp.getAdSettings();
        if (adSettings == null || selectedServer != null && selectedServer.getLocal() != 0)
            return;

        // Protocol values outside 0 to 2 match no case and leave App.currentServer unchanged.
        switch (sp.getSelectedProtocol()) {
            case 1:
                if (!PemGenerationException.isSupportedCountry(App.countryCode)) {
                    App.currentServer = findServerByIp(adSettings.getSsFip());
                } else {
                    App.currentServer = findServerByIp(status == Status.FREE ? adSettings.getSsLocalIp() : adSettings.getSsLocalProIp());
                }
                break;
            case 2:
                if (!PemGenerationException.isSupportedCountry(App.countryCode)) {
                    App.currentServer = findServerByIp(adSettings.getWgFip());
                } else {
                    App.currentServer = findServerByIp(status == Status.FREE ? adSettings.getWgLocalIp() : adSettings.getWgLocalProIp());
                }
                break;
            case 0:
                if (!PemGenerationException.isSupportedCountry(App.countryCode)) {
                    App.currentServer = findServerByIp(adSettings.getFip());
                } else {
                    App.currentServer = findServerByIp(status == Status.FREE ? adSettings.getLocalIp() : adSettings.getLocalProIp());
                }
                break;
        }
    }

    /**
     * Same choice as selectServerForCurrent but with start servers instead of local IPs, and with
     * no check of the current selection.
     */
    public void selectStartServer() {
        SettingPreferences sp = settingPreferences;
        AdSettings adSettings = sp.getAdSettings();
        if (adSettings == null)
            return;

        switch (sp.getSelectedProtocol()) {
            case 1:
                if (!PemGenerationException.isSupportedCountry(App.countryCode)) {
                    App.currentServer = findServerByIp(adSettings.getSsFip());
                } else {
                    App.currentServer = findServerByIp(status == Status.FREE ? adSettings.getSsStartFreeServer() : adSettings.getSsStartProServer());
                }
                break;
            case 2:
                if (!PemGenerationException.isSupportedCountry(App.countryCode)) {
                    App.currentServer = findServerByIp(adSettings.getWgFip());
                } else {
                    App.currentServer = findServerByIp(status == Status.FREE ? adSettings.getWgStartFreeServer() : adSettings.getWgStartProServer());
                }
                break;
            case 0:
                if (!PemGenerationException.isSupportedCountry(App.countryCode)) {
                    App.currentServer = findServerByIp(adSettings.getFip());
                } else {
                    App.currentServer = findServerByIp(status == Status.FREE ? adSettings.getStartFreeServer() : adSettings.getStartProServer());
                }
                break;
        }
    }

    /**
     * HTTP 403 shows access denied, any other error the config error; if those view calls throw, a
     * generic error is shown. The view is reset in every case.
     */
    public void handleError(Throwable e) {
        e.printStackTrace();
        if (isViewAttached()) {
            try {
                if (e instanceof HttpException && ((HttpException) e).code() == 403) {
                    view.showAccessDenied(Boolean.TRUE);
                } else {
                    view.showConfigError();
                }
                if (e instanceof HttpException) {
                    Log.w("DashboardPresenterImpl", "handleConfigError: " + ((HttpException) e).code());
                }
            } catch (Exception e1) {
                view.showError();
            }
        }
        resetView();
    }

    public void subscribeToStreams() {

        // LATEST keeps only the newest VPN state when the main thread falls behind.
        disposables.add(VpnStatusProvider.vpnStateEvents
                .toFlowable(BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DashboardResultConsumer(this, 6), Functions.emptyConsumer()));

        SettingPreferences sp = settingPreferences;
        // With no launch action the saved flags are restored; findMinClients defaults to true, and
        // ad settings are reloaded only when the VPN is not connected.
        if (TextUtils.isEmpty(launchAction)) {
            actionPref = sp.prefs.getString("key_action", "");
            startVpn = sp.prefs.getBoolean("key_start_vpn", false);
            pingServer = sp.prefs.getBoolean("key_ping_server", false);
            findMinClients = sp.prefs.getBoolean("key_find_min_clients_server", true);
            if (findMinClients && !App.vpnConnected) loadAdSettings(false);
            applyServer(true, false);
        } else {
            if (isViewAttached())
                view.showProtocol(sp.getSelectedProtocol());
        }

        // Status is refreshed before the server fetch and before the PRO check below, which both
        // depend on the current subscription state.
        updateStatus();
        fetchServersForStatus();


        // Only non-PRO users listen for subscription events.
        if (Status.PRO != status) {
            if (statusSubscriber == null) {
                statusSubscriber = (LambdaSubscriber) VpnStatusProvider.subscriptionEvents.toFlowable(BackpressureStrategy.LATEST).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DashboardResultConsumer(this, 7),
                                Functions.emptyConsumer(), new DashboardCompletionAction(this, 1));
            } else {
                disposables.delete(statusSubscriber);
            }
            disposables.add(statusSubscriber);
        }

        // A saved action containing reconnect is cleared in preferences first, so it runs once;
        // tasks then follow 1000 ms and 3000 ms later.
        actionPref = sp.prefs.getString("key_action", "");
        try {
            if (actionPref.contains("reconnect")) {
                actionPref = "";
                sp.saveAction("");

                App.reconnectRequired = true;

                new Handler().postDelayed(new DashboardTask(this, 2), 1000);

                new Handler().postDelayed(new DashboardTask(this, 3), 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String flavor = App.buildFlavor;

        // When the settings ask for proForPro and the subscription status is 1, a task is posted
        // after 500 ms unless App marks the pro dialog as already shown.
        if ((sp.getAdSettings() != null) && (sp.getAdSettings().getProForPro() == 1) && (repository.getSubscriptionStatus() == 1)) {
            if (!App.proDialogShown) {
                new Handler().postDelayed(new DashboardTask(this, 0), 500);
            }
        }
    }

    /**
     * Shows loading at once; the request is skipped when no attach has created disposables yet.
     * clearOnError goes to the AdSettingsLoader.
     */
    public void loadAdSettings(boolean clearOnError) {
        if (isViewAttached()) view.showLoading();

        if (disposables != null) {
            disposables.add(repository
                    .getAdSettings()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AdSettingsLoader(this, clearOnError), Functions.emptyConsumer()));
        }
    }

    @Override
    public void saveHistory() {

        if (historyPending && selectedServer != null) {
            historyPending = false;
            // The history item takes the current time in milliseconds and the selected server.
            repository.insertHistory(Collections.singletonList(new HistoryItem(System.currentTimeMillis(), selectedServer)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DashboardResultConsumer(this, 12), Functions.emptyConsumer());
        }
    }

    /**
     * While connected only the protocol is shown. Example: on first start with findMinClients
     * true, start stays true, no branch applies the saved server and pendingLoad is left
     * unchanged; App.firstStart is then cleared at the end.
     */
    public void applyServer(boolean start, boolean retry) {
        SettingPreferences sp = settingPreferences;
        savedServer = sp.getServer();

        SharedPreferences prefs = sp.prefs;

        if (!start && !retry && isViewAttached()) view.showLoading();

        if (App.vpnConnected && isViewAttached()) {
            view.showProtocol(sp.getSelectedProtocol());
            return;
        }

        // start only holds on the app's first start, so later calls are handled as non-start.
        if (!App.firstStart) start = false;
        // A retry restores the saved server and the default protocol whatever the other flags are.
        if (retry && isViewAttached()) {
            selectedServer = savedServer;
            sp.saveSelectedProtocol(prefs.getInt("protocol_for_default", 0));
            if (selectedServer != null) view.showServer(savedServer);
            view.showProtocol(sp.getSelectedProtocol());
            pendingLoad = false;
            return;
        } else {
            // On first start the saved server is applied only when neither min-clients search nor
            // ping search is on.
            if (savedServer != null && start && !findMinClients && !pingServer && isViewAttached()) {
                selectedServer = savedServer;

                sp.saveSelectedProtocol(prefs.getInt("protocol_for_default", 0));

                view.showServer(savedServer);
                pendingLoad = false;
            } else if (savedServer != null
                    && !start && prefs.getInt("protocol_for_default", 0) == sp.getSelectedProtocol() && isViewAttached()) {

                selectedServer = savedServer;
                view.showServer(savedServer);
                pendingLoad = false;
            } else {
                if (!start && !findMinClients && !pingServer) {
                    pendingLoad = true;
                    if (adSettings == null) adSettings = sp.getAdSettings();
                }
            }
        }

        if (isViewAttached()) view.showProtocol(sp.getSelectedProtocol());

        if (start) App.firstStart = false;
    }

    /**
     * The last-load time is stored per protocol name; a missing key reads as 0, so the age is
     * large. Free users see loading when the list is more than one day (86,400,000 ms) old.
     */
    public void fetchServersForStatus() {
        SettingPreferences sp = settingPreferences;
        String protocol = Protocol.fromCode(sp.getSelectedProtocol()).name;
        Preferences prefs = preferences;
        long delta = new Date().getTime() - prefs.prefs.getLong("key_last_load_time".concat(protocol), 0);
        if (prefs.prefs.getInt("key_subscription_status_new", 0) != 1) {
            if (delta > TimeUnit.DAYS.toMillis(1) && isViewAttached()) {
                if (isViewAttached()) view.showLoading();
            }
        } else {
            // Pro users also see loading when the list has not been updated this run and the
            // settings ask for a list update on start.
            if ((!App.listUpdated && sp.getAdSettings() != null && sp.getAdSettings().getListUpWhenStart() == 1 || delta > TimeUnit.DAYS.toMillis(1)) && isViewAttached()) {
                view.showLoading();
            }
        }

        // With delayed loading the whole method is posted again after 3500 ms and returns.
        if (App.delayServerLoad) {
            new Handler().postDelayed(new DashboardTask(this, 1), 3500);
            return;
        }
        boolean pro = prefs.prefs.getInt("key_subscription_status_new", 0) == 1;

        // Errors become an empty list, and only the first emission is taken, with an empty list as
        // default when the stream ends empty.
        disposables.add(repository.fetchServers(pro)
                .onErrorReturnItem(new ArrayList<>())
                .first(new ArrayList<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DashboardResultConsumer(this, 4), new DashboardResultConsumer(this, 5)));
    }

    public void updateStatus() {
        try {
            // A subscription status of 0 means FREE; any other value means PRO.
            status = (repository.getSubscriptionStatus() == 0) ? Status.FREE : Status.PRO;
            if (isViewAttached() && status != null) {
                view.showStatus(status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setProtocol(int position) {
        // The new protocol is saved first, then the selection is cleared in both App and the
        // presenter so the saved server is not reused across protocols.
        settingPreferences.saveSelectedProtocol(position);

        App.serverChosen = false;
        App.currentServer = null;
        // Auto connect is raised only around applyServer and lowered again before the server
        // fetch.
        App.autoConnectEnabled = true;

        selectedServer = null;
        // Clearing the launch action makes a later subscribeToStreams restore the saved flags
        // again.
        launchAction = null;

        applyServer(false, false);

        App.autoConnectEnabled = false;

        fetchServersForStatus();
    }

    @Override
    public void updateFavorites() {
        if (serverList.isEmpty()) return;
        if (!isViewAttached()) return;

        ArrayList favorites = preferences.getFavoriteServers();
        List favoriteList = new ArrayList<>();
        List noFavoriteList = new ArrayList<>();
        for (Server server : (List<Server>) serverList) {
            // Each original server loses its favorite flag, and a copy is marked favorite when its
            // IP appears among the stored favorite IDs.
            server.setFavorite(false);
            Server newServer = new Server(server);
            noFavoriteList.add(newServer);
            for (String id : (ArrayList<String>) favorites) {
                if (server.getIp().equals(id)) {
                    newServer.setFavorite(true);
                    noFavoriteList.remove(newServer);
                    favoriteList.add(newServer);
                    break;
                }
            }
        }
        view.onFavoritesUpdated();

    }

    @Override
    public void selectServer(Server server) {
        // The server becomes selectedServer even when the pro dialog is shown instead.
        selectedServer = server;

        if (isViewAttached()) {
            updateStatus();
            // Allowed when the user is PRO, the server is FREE, the VPN is connected, or the
            // server is the one already connected; otherwise the pro dialog appears.
            if (status == Status.PRO || server.getStatus() == Status.FREE || App.vpnConnected || App.connectedServerIp.equals(server.getIp())) {
                App.serverChosen = true;
                App.currentServer = server;
                if (isViewAttached()) view.showServer(server);
            } else {
                if (isViewAttached()) view.showProServerDialog(server);
            }
        }
    }

    @Override
    public void setupApi(FragmentActivity activity) {
        try {
            Repository repo = this.repository;
            // Builds a Retrofit client with the shared OkHttp client, an RxJava2 call adapter and
            // Gson conversion, and installs the created service on the repository; on failure the
            // repository keeps its previous service.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.vpnservice.example/api/")
                    .client(NetworkModule.createOkHttpClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .build();
            repo.setMainApiService((ApiMainService) retrofit.create(ApiMainService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Marks a reconnect as needed so that the next reset passes it to the view.
        App.reconnectRequired = true;
    }

    /** Drops a connect that is no longer wanted; the screen shows the disconnected state. */
    public void cancelConnect() {
        connectRequested = false;
        // App.connectAborted is cleared too; the view resets only when App.isConnected is false.
        App.connectAborted = false;
        if (!App.isConnected) resetView();
    }

    /** Loads the interstitial that follows a connect, when Google ads are on. */
    public void setupAds() {
        // Loads at most one interstitial: skipped when one is already held or no app context is
        // set.
        if (App.googleAdsEnabled && App.interstitialAd == null && App.appContext != null) {
            App.loadInterstitialAd(App.appContext);
        }
    }

    /** Goes on after the settings of loadConfig came (or failed): the server list for the status. */
    public void continueStartup() {
        // loading is cleared first so that a later loadConfig can start again.
        loading = false;
        fetchServersForStatus();
    }

    public void hideProgress() {
        if (isViewAttached()) view.hideProgress();
    }

    /** Keeps the pending per-app list as the apps the Shadowsocks tunnel carries. */
    @Override
    public void applyFilter(String filter) {
        // The pending flag is cleared at once, while apply() writes the preference asynchronously.
        App.isFilterPending = false;
        settingPreferences.prefs.edit().putString("key_vpn_filter_ss", filter).apply();
    }
}
