/*
 * Applies the results of the dashboard presenter's RxJava streams to the presenter, its view and
 * its shared preferences, choosing the handling by a kind fixed at construction. The kinds cover
 * progress display, a finished connect with rate-us bookkeeping, error routing, history and FAQ
 * caching, and the server list with launch-action auto-connect. They also cover connect grants,
 * timer values, pro checks, ad settings and revalidation of the selected server. Many kinds read
 * and write static App fields such as isConnected, autoConnect and chosenServer, so the outcome
 * depends on what other code set earlier. Kinds 4 and 12 subscribe new instances (kinds 14 and 3)
 * to history lookups, so one result can start another.
 */
package com.valtavo.lib.feature.dashboard;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.CheckProResponse;
import com.valtavo.lib.data.pojo.HistoryItem;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.injection.NetworkModule;

import helper.PluralFormatter;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.operators.single.SingleObserveOn;
import io.reactivex.internal.operators.single.SingleSubscribeOn;
import io.reactivex.schedulers.Schedulers;

import java.security.SecureRandom;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Handles results of the dashboard presenter's streams; the kind selects the handling.
 */
public final class DashboardResultConsumer implements Consumer
{
    public final int kind;

    public final DashboardPresenterImpl presenter;

    public DashboardResultConsumer(DashboardPresenterImpl presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object value)
    {
        DashboardPresenterImpl presenterImpl = this.presenter;
        // The value is cast to a type that depends on kind; a mismatched value throws
        // ClassCastException.
        switch (kind)
        {
            case 0:
                // Kind 0 ignores the value and only turns progress on; DashboardCompletionAction
                // kind 0 turns it off again.
                if (presenterImpl.isViewAttached()) {
                    ((DashboardView) presenterImpl.view).showProgress(true);
                }
                break;
            case 1:
                String connectResult = (String) value;

                SettingPreferences prefs = presenterImpl.settingPreferences;
                if (presenterImpl.isViewAttached()) {
                    ((DashboardView) presenterImpl.view).hideConnecting();
                }
                // If the connect was aborted while in flight, the result is discarded and the
                // connect is cancelled instead of recorded.
                if (presenterImpl.isViewAttached()) {
                    if (App.connectAborted) {
                        presenterImpl.cancelConnect();
                    } else {
                        presenterImpl.historyPending = true;

                        App.pendingConnection = null;

                        ((DashboardView) presenterImpl.view).setConnectionState(connectResult, true, App.connectAborted);

                        if (presenterImpl.selectedServer != null)
                            ((DashboardView) presenterImpl.view).showServerName(presenterImpl.selectedServer.getName());

                        // The displayed IP prefers App.chosenServer over the presenter's selected
                        // server. If both are null, no IP is shown.
                        if (App.chosenServer != null) {
                            ((DashboardView) presenterImpl.view).showServerIp(App.chosenServer.getIp());
                        } else {
                            if (presenterImpl.selectedServer != null)
                                ((DashboardView) presenterImpl.view).showServerIp(presenterImpl.selectedServer.getIp());
                        }

                        SharedPreferences sharedPref = prefs.prefs;
                        // The selected server is stored as JSON under key_connect_server.
                        // key_first_start is written only while it still holds its default of 0,
                        // so it keeps the first connect time.
                        String serverJson = prefs.gson.toJson(presenterImpl.selectedServer);
                        sharedPref.edit().putString("key_connect_server", serverJson).apply();

                        if (sharedPref.getLong("key_first_start", 0L) == 0L) {
                            sharedPref.edit().putLong("key_first_start", new Date().getTime()).apply();
                        }

                        // Every successful connect increments key_last_rate_us_counter. From the
                        // fifth connect on, each multiple of 17 (17, 34, and so on) shows the
                        // periodic dialog.
                        sharedPref.edit().putLong("key_last_rate_us_counter", sharedPref.getLong("key_last_rate_us_counter", 0L) + 1L).apply();
                        if (sharedPref.getLong("key_last_rate_us_counter", 0L) >= 5L) {

                            long remaining = sharedPref.getLong("key_last_rate_us_counter", 0L) % 17L;
                            if (remaining == 0L && presenterImpl.isViewAttached())
                                ((DashboardView) presenterImpl.view).showPeriodicDialog();

                            // Rate-us is offered at most three times in total, only after 5
                            // connects, only when at least 3 connects have passed since it was
                            // last shown, and then with a 1-in-3 random chance. Example:
                            // lastShown=5, current=8 and global=1 pass the counts (8-5=3), so a
                            // draw of 0 shows it and stores lastShown=8 and global=2.
                            if (sharedPref.getBoolean("key_show_rate_us_screen", true))
                            {
                                long rateUs = sharedPref.getLong("key_last_rate_us_show", 0L);
                                long rateUsCounter = sharedPref.getLong("key_last_rate_us_counter", 0L);
                                long rateUsGlobal = sharedPref.getLong("key_last_rate_us_counter_global", 0L);

                                StringBuilder message = PluralFormatter.startBuilder("checkRateUs: lastShown=", ", current=", rateUs);
                                message.append(rateUsCounter);
                                message.append(", global=");
                                message.append(rateUsGlobal);
                                Log.d("DashboardPresenterImpl", message.toString());

                                if (rateUsGlobal < 3L && rateUsCounter >= 5L && rateUsCounter - rateUs >= 3L &&
                                        (new SecureRandom().nextInt(3) == 0))
                                {
                                    if (presenterImpl.isViewAttached()) {
                                        ((DashboardView) presenterImpl.view).showRateUs();
                                    }
                                    // The showing is recorded even when the view is detached and
                                    // nothing was displayed.
                                    sharedPref.edit().putLong("key_last_rate_us_show", rateUsCounter).apply();
                                    sharedPref.edit().putLong("key_last_rate_us_counter_global", sharedPref.getLong("key_last_rate_us_counter_global", 0L) + 1L).apply();
                                }
                            }
                        }
                    }
                }
                break;
            case 2:
                presenterImpl.handleError((Throwable) value);
                break;
            case 3:
                List historyList = (List) value;
                // Kind 3 stores only the size of the history list, and commit() writes it
                // synchronously.
                presenterImpl.preferences.prefs.edit().putInt("key_counter", historyList.size()).commit();
                break;
            case 4:
                List servers = (List) value;
                SettingPreferences settings = presenterImpl.settingPreferences;

                // An empty list reports no servers and cancels any connect. Processing still
                // continues, so the delayed tasks below are scheduled before the empty check stops
                // it.
                if (servers == null || servers.isEmpty()) {
                    (new Throwable("Hey")).printStackTrace();

                    if (presenterImpl.isViewAttached()) {
                        try {
                            ((DashboardView) presenterImpl.view).showNoServers();
                        } catch (Exception e) {
                            ((DashboardView) presenterImpl.view).showNoServers();
                        }
                    }

                    presenterImpl.cancelConnect();
                }

                try {
                    // DashboardTask steps 4, 5 and 6 are posted at 500, 1500 and 3000 ms on a
                    // Handler for the calling thread's looper; any exception while scheduling is
                    // ignored.
                    (new Handler()).postDelayed(new DashboardTask(presenterImpl, 4), 500L);
                    (new Handler()).postDelayed(new DashboardTask(presenterImpl, 5), 1500L);
                    (new Handler()).postDelayed(new DashboardTask(presenterImpl, 6), 3000L);
                } catch (Exception ignored) {
                }

                // The list is stored before the view check, so the presenter keeps it even while
                // detached.
                presenterImpl.serverList = servers;

                if (!presenterImpl.isViewAttached() || presenterImpl.serverList.isEmpty()) {
                    break;
                }

                // A null launch action is normalised to an empty string so the equals checks below
                // cannot throw.
                if (presenterImpl.launchAction == null) {
                    presenterImpl.launchAction = "";
                }

                // Without a recognised launch action the first matching rule wins. It restores
                // App.chosenServer if its IP equals App.lastServerIp and it is still listed, or
                // else selects the default server when none was chosen. Next it reconnects when
                // auto-connect is pending. Next it continues a pending history or connect flow
                // when ad settings exist. Otherwise it picks or keeps a server.
                if (!presenterImpl.launchAction.equals("default") && !presenterImpl.launchAction.equals("country") &&
                        !presenterImpl.launchAction.equals("fast") && !presenterImpl.launchAction.equals("last"))
                {
                    if (App.restoreLastServer && App.chosenServer != null && App.lastServerIp.equals(App.chosenServer.getIp())
                            && presenterImpl.findServerByIp(App.chosenServer.getIp()) != null) {
                        presenterImpl.selectedServer = App.chosenServer;
                        presenterImpl.connectRequested = true;
                        ((DashboardView) presenterImpl.view).startAutoConnect(true, true);
                        presenterImpl.connectRequested = false;
                        App.autoConnectNotify = false;
                        App.autoConnect = false;
                    } else if (!App.serverChosen && App.selectDefaultPending) {
                        App.selectDefaultPending = false;
                        if (presenterImpl.selectedServer == null) presenterImpl.selectDefaultServer();
                        presenterImpl.cancelConnect();
                        // Start-on-launch, where no ping picks the server (then updateServerList does).
                        if (App.firstAutoConnect && App.autoConnectEnabled && presenterImpl.startVpn && !presenterImpl.pingServer
                                && presenterImpl.selectedServer != null) {
                            ((DashboardView) presenterImpl.view).startAutoConnect(presenterImpl.startVpn, true);
                            presenterImpl.startVpn = false;
                            App.firstAutoConnect = false;
                        }
                    } else if (presenterImpl.reconnectPending && !App.isConnected && App.autoConnect) {
                        if (!App.isConnected) {
                            ((DashboardView) presenterImpl.view).startAutoConnect(true, true);
                        }
                    } else if ((presenterImpl.historyPending || presenterImpl.connectPending) && !(presenterImpl.adSettings == null || App.isConnected || !App.autoConnect)) {
                        ((DashboardView) presenterImpl.view).startAutoConnect(true, true);
                    } else {
                        // When not connected and auto-connect is on, a server is picked. A chosen
                        // server that is still listed becomes the selection, and a still-listed
                        // lastIp ends the handling with no change.
                        if (!App.isConnected && App.autoConnect) {
                            presenterImpl.applyServer(true, true);
                        } else if (App.serverChosen && App.chosenServer != null) {
                            if (presenterImpl.findServerByIp(App.chosenServer.getIp()) != null) {
                                presenterImpl.selectedServer = App.chosenServer;
                                break;
                            }
                        } else if (!TextUtils.isEmpty(presenterImpl.lastIp)
                                && presenterImpl.findServerByIp(presenterImpl.lastIp) != null) {
                            break;
                        }

                        // Reached after pickServer, or when the chosen server or last IP is no
                        // longer listed. With a selected server, a pending notified auto-connect
                        // request starts the connection and App.autoConnect is cleared. With none,
                        // the default server is selected and App.autoConnect is left as is.
                        if (presenterImpl.selectedServer != null) {
                            if (App.autoConnect && App.autoConnectNotify && presenterImpl.connectRequested && presenterImpl.isViewAttached()) {
                                ((DashboardView) presenterImpl.view).startAutoConnect(presenterImpl.connectRequested, true);
                                presenterImpl.connectRequested = false;
                                App.autoConnectNotify = false;
                            }

                            App.autoConnect = false;
                        } else {
                            presenterImpl.selectDefaultServer();
                        }
                    }
                } else {
                    // A recognised launch action while already connected only informs the user.
                    // Otherwise it maps to a mode index: fast 0, last 1, country 2, default 3.
                    if (App.isConnected) {
                        if (presenterImpl.isViewAttached()) {
                            ((DashboardView) presenterImpl.view).showAlreadyConnected();
                        }
                    } else {
                        int modeIndex = 3;
                        switch (presenterImpl.launchAction) {
                            case "fast":
                                modeIndex = 0;
                                break;
                            case "last":
                                modeIndex = 1;
                                break;
                            case "country":
                                modeIndex = 2;
                                break;
                            case "default":
                                break;
                            default:
                                modeIndex = -1;
                                break;
                        }
                        switch (modeIndex) {
                            case 0:
                                // For fast, ad settings are loaded if missing, both auto-connect
                                // flags are set and DashboardTask 7 runs after 300 ms. The launch
                                // action is then cleared in memory and in settings so it is not
                                // handled again.
                                if (presenterImpl.adSettings == null) {
                                    presenterImpl.loadAdSettings(false);
                                }

                                App.autoConnect = true;
                                App.autoConnectNotify = true;
                                presenterImpl.connectRequested = true;

                                (new Handler()).postDelayed(new DashboardTask(presenterImpl, 7), 300L);

                                presenterImpl.launchAction = "";
                                settings.saveAction("");
                                break;
                            case 1:
                                if (presenterImpl.isViewAttached()) {
                                    // For last, the history is fetched and delivered on the main
                                    // thread to a new kind 14 consumer, and DashboardTask 8 runs
                                    // after 500 ms. This branch does not clear the launch action.
                                    Single history = presenterImpl.repository.loadHistory().subscribeOn(Schedulers.io());
                                    Scheduler mainThread = AndroidSchedulers.mainThread();
                                    Single historyOnMain = new SingleObserveOn<>(history, mainThread);
                                    DashboardResultConsumer consumer = new DashboardResultConsumer(presenterImpl, 14);
                                    Consumer ignoreError = Functions.emptyConsumer();
                                    historyOnMain.subscribe(new ConsumerSingleObserver<>(consumer, ignoreError));
                                }

                                (new Handler()).postDelayed(new DashboardTask(presenterImpl, 8), 500L);
                                break;
                            case 2:
                                // For country, both flags are set and the connect starts at once
                                // if the view is attached, with false as the second argument;
                                // App.autoConnect is then cleared.
                                App.autoConnect = true;
                                App.autoConnectNotify = true;

                                if (App.autoConnect && presenterImpl.isViewAttached()) {
                                    ((DashboardView) presenterImpl.view).startAutoConnect(true, false);
                                    presenterImpl.connectRequested = false;
                                }

                                App.autoConnect = false;

                                presenterImpl.launchAction = "";
                                settings.saveAction("");
                                break;
                            case 3:
                                // For default, a server is picked, falling back to the default
                                // server when none results, and the connect then starts with true
                                // as the second argument.
                                presenterImpl.applyServer(true, true);

                                if (presenterImpl.selectedServer == null) {
                                    presenterImpl.selectDefaultServer();
                                }

                                App.autoConnect = true;
                                App.autoConnectNotify = true;

                                if (App.autoConnect && presenterImpl.isViewAttached()) {
                                    ((DashboardView) presenterImpl.view).startAutoConnect(true, true);
                                    presenterImpl.connectRequested = false;
                                }

                                App.autoConnect = false;

                                presenterImpl.launchAction = "";
                                settings.saveAction("");
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            case 5:
                presenterImpl.handleError((Throwable) value);
                break;
            case 6:
                Boolean connectGranted = (Boolean) value;

                // Kind 6: on true, the connected server is read back from preferences and shown;
                // false changes nothing.
                if (connectGranted) {
                    App.isConnected = true;
                    presenterImpl.connectRequested = false;
                    presenterImpl.selectedServer = presenterImpl.settingPreferences.getConnectServer();

                    if (presenterImpl.isViewAttached()) {
                        ((DashboardView) presenterImpl.view).showServer(presenterImpl.selectedServer);
                        ((DashboardView) presenterImpl.view).showServerIp(presenterImpl.selectedServer.getIp());
                    }
                }
                break;
            case 7:
                Long tryAgainTime = (Long) value;
                // Kind 7 shows each timer value only under the default protocol.
                if (presenterImpl.settingPreferences.isDefaultProtocol() && presenterImpl.isViewAttached()) {
                    ((DashboardView) presenterImpl.view).showTime(tryAgainTime);
                }
                break;
            case 8:
                CheckProResponse checkResult = (CheckProResponse) value;
                App.proChecked = true;
                // Kind 8 marks the pro check done. It downgrades the view only for status 0; other
                // statuses leave the pro state as it is.
                if (checkResult.getStatus() == 0 && presenterImpl.isViewAttached()) {
                    ((DashboardView) presenterImpl.view).setPro(false);
                }
                break;
            case 9:
                AdSettings adSettings = (AdSettings) value;
                presenterImpl.adSettings = adSettings;
                presenterImpl.repository.saveAdSettings(adSettings);

                // Kind 9 stores the ad settings and syncs App.googleAdsEnabled with getGoogle(). A
                // value of 1 turns it on, and 0 turns it off after
                // NetworkModule.cacheSignatureDigest runs; other values leave it unchanged.
                if (presenterImpl.adSettings.getGoogle() == 1 && !App.googleAdsEnabled) {
                    App.googleAdsEnabled = true;
                }

                if (presenterImpl.adSettings.getGoogle() == 0 && App.googleAdsEnabled) {
                    NetworkModule.cacheSignatureDigest(App.appContext);
                    App.googleAdsEnabled = false;
                }

                presenterImpl.setupAds();
                presenterImpl.continueStartup();
                break;
            case 10:
                // Kind 10 handles the ad-settings error: nothing is stored, but ads are still set
                // up and startup continues, so startup goes on either way.
                presenterImpl.setupAds();
                presenterImpl.continueStartup();
                break;
            case 11:
                presenterImpl.handleError((Throwable) value);
                break;
            case 12:

                // Kind 12 ignores the pro status and re-reads the history so that kind 3 can store
                // its size.
                Single history = presenterImpl.repository.loadHistory().subscribeOn(Schedulers.io());
                Scheduler mainThread = AndroidSchedulers.mainThread();
                Single historyOnMain = new SingleObserveOn<>(history, mainThread);
                DashboardResultConsumer consumer = new DashboardResultConsumer(presenterImpl, 3);
                Consumer ignoreError = Functions.emptyConsumer();
                historyOnMain.subscribe(new ConsumerSingleObserver<>(consumer, ignoreError));
                break;
            case 13:
                List items = (List) value;
                prefs = presenterImpl.settingPreferences;

                // Kind 13 caches the FAQ list as JSON under key_faq, with the save time under
                // key_faq_time.
                String json = new Gson().toJson(items);
                long time = System.currentTimeMillis();
                SharedPreferences sp = prefs.prefs;
                sp.edit().putLong("key_faq_time", time).apply();
                sp.edit().putString("key_faq", json).apply();
                break;
            case 14:
                List list = (List) value;
                // Kind 14 takes the first history entry's server as the selection. On API 24 and
                // above, the list is first passed through helper calls built from
                // HistoryTimeExtractor, and the first entry is read again afterwards.
                if (list != null && !list.isEmpty()) {
                    HistoryItem item = (HistoryItem) list.get(0);
                    if (Build.VERSION.SDK_INT >= 24) {
                        list.sort(java.util.Comparator.comparingLong(new HistoryTimeExtractor()).reversed());
                        item = (HistoryItem) list.get(0);
                    }

                    presenterImpl.selectedServer = item.getServer();

                    if (presenterImpl.isViewAttached()) {
                        ((DashboardView) presenterImpl.view).showServer(presenterImpl.selectedServer);
                    }

                    // historyPending is cleared only when a non-empty history was applied.
                    presenterImpl.historyPending = false;
                }
                break;
            default:
                List serverItems = (List) value;
                Server server = null;
                try {
                    Server current = presenterImpl.selectedServer;
                    // With no selected server, this kind does nothing. A selected server still
                    // listed with the same IP and type is kept unchanged.
                    if (current != null) {
                        // keep the current server if it is still listed, otherwise fall back to the first free one
                        Server match = null;
                        Iterator iterator = serverItems.iterator();
                        while (iterator.hasNext()) {
                            Server candidate = (Server) iterator.next();
                            if (candidate.getIp().equals(current.getIp()) && candidate.getType() == current.getType()) {
                                match = candidate;
                                break;
                            }
                        }

                        // Otherwise the first FREE server, or null if none is free, replaces the
                        // selection in both App and the presenter and is shown. Exceptions are
                        // printed and swallowed.
                        if (match == null) {
                            for (Server free : (List<Server>) serverItems) {
                                if (free.getStatus() == Status.FREE) {
                                    server = free;
                                    break;
                                }
                            }

                            App.chosenServer = server;
                            presenterImpl.selectedServer = server;
                            ((DashboardView) presenterImpl.view).showServer(server);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
