/*
 * Backs the settings screen. Each setter writes one switch into the shared preferences held by
 * SettingPreferences, and attachView reads the same keys back to seed the view. Server lists come
 * from the repository through RxJava chains whose filter, success and error steps are
 * SettingRxCallback instances chosen by number, and all of them are added to compositeDisposable.
 * The subscription status computed in attachView drives that filtering, so attachView has to run
 * before loading gives tier-correct results. Sort-by-ping and group-by-country stay mutually
 * exclusive because each setter clears the other.
 */
package com.valtavo.lib.feature.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.base.BasePresenter;
import com.valtavo.lib.util.Protocol;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SettingPresenterImpl extends BasePresenter<SettingView> implements SettingPresenter {

    public final Repository repository;
    public final SettingPreferences settingPreferences;
    public final Preferences preferences;
    /**
     * Set only in attachView; while it is null, the server filter treats the user as free.
     */
    public Status status;
    /**
     * Server saved in preferences; when it is null, the first fetched server is shown instead.
     */
    public Server server;
    /**
     * Starts empty and is replaced as a whole by each successful fetch.
     */
    public List<Server> servers = new ArrayList<>();

    public SettingPresenterImpl(Preferences preferences, SettingPreferences settingPreferences, Repository repository) {
        this.repository = repository;
        this.settingPreferences = settingPreferences;
        this.preferences = preferences;
    }

    @Override
    public void setDisconnectNotify(boolean isChecked) {
        settingPreferences.prefs.edit().putBoolean("key_disconnect_notify", isChecked).apply();
    }

    @Override
    public void openServerSelection() {
        if (isViewAttached()) {
            view.showServerPicker();
        }
    }

    @Override
    public void resetServers() {
        // Zeroes the stored last-load time for all three protocol keys before syncing, then
        // refetches with fetchServers(true), where loadServers passes false.
        preferences.saveLastLoadTime(0L, "openvpn");
        preferences.saveLastLoadTime(0L, "ss");
        preferences.saveLastLoadTime(0L, "wg");

        repository.syncData();

        // Callback 3 filters by status, 4 stores the list and may show its first server, and 5
        // reports errors. first() turns an empty source into an empty list instead of an error.
        disposables.add(
                repository.fetchServers(true)
                        .first(new ArrayList<>())
                        .flatMap(new SettingRxCallback(this, 3))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SettingRxCallback(this, 4), new SettingRxCallback(this, 5))
        );
    }

    @Override
    public void setSortByPing(boolean isChecked) {
        settingPreferences.prefs.edit().putBoolean("key_sort_by_ping", isChecked).apply();
        // Turning sorting on clears grouping. setGroupByCountry(false) does not call back into
        // this method, so the pair never recurses. Turning sorting off leaves grouping as it is.
        if (isChecked) {
            setGroupByCountry(false);
            view.setGroupByCountry(false);
        }
    }

    @Override
    public void attachView(SettingView baseView) {
        super.attachView(baseView);

        // Any nonzero subscription status counts as PRO; for example, 0 gives FREE and 2 gives
        // PRO.
        status = repository.getSubscriptionStatus() != 0 ? Status.PRO : Status.FREE;

        server = settingPreferences.getServer();
        SharedPreferences prefs = settingPreferences.prefs;
        if (server != null && isViewAttached()) {
            view.showServer(server);
        }

        // Defaults differ per key: find-min-clients, disconnect notify and sort-by-ping default to
        // on, and the others default to off.
        final boolean isStartVpn = prefs.getBoolean("key_start_vpn", false);
        if (isViewAttached()) {
            view.setStartVpn(isStartVpn);
        }

        final boolean isPingServer = prefs.getBoolean("key_ping_server", false);
        if (isViewAttached()) {
            view.setPingServer(isPingServer);
        }

        final boolean isFindMinClientsServer = prefs.getBoolean("key_find_min_clients_server", true);
        if (isViewAttached()) {
            view.setFindMinClientsServer(isFindMinClientsServer);
        }

        final boolean isDisconnectNotify = prefs.getBoolean("key_disconnect_notify", true);
        if (isViewAttached()) {
            view.setDisconnectNotify(isDisconnectNotify);
        }

        final boolean isSortedByPing = prefs.getBoolean("key_sort_by_ping", true);
        if (isViewAttached()) {
            view.setSortByPing(isSortedByPing);
        }

        final boolean isGroupedByCountry = prefs.getBoolean("key_group_by_coutry", false);
        if (isViewAttached()) {
            view.setGroupByCountry(isGroupedByCountry);
        }

        final boolean isEnglish = prefs.getBoolean("key_eng", false);
        if (isViewAttached()) {
            view.setEnglish(isEnglish);
        }

        view.setProtocol(settingPreferences.getSelectedProtocol());

        final boolean isPushAlways = settingPreferences.isPushAlways();
        if (isViewAttached()) {
            view.setAutoConnect(isPushAlways);
        }

        // Runs after status is set, so the server filter sees the right tier.
        loadServers();

        final AdSettings adSettings = settingPreferences.getAdSettings();
        // Without stored settings only OpenVPN is offered, as on the dashboard.
        if (adSettings == null) {
            if (isViewAttached()) view.showAvailability(true, false, false);
            return;
        }

        // A protocol counts as configured only when its pro server, free server and fip entries
        // are all non-null.
        final boolean openvpnAvailable = adSettings.getStartProServer() != null &&
                adSettings.getStartFreeServer() != null &&
                adSettings.getFip() != null;

        final boolean ssAvailable = adSettings.getSsStartProServer() != null &&
                adSettings.getSsStartFreeServer() != null &&
                adSettings.getSsFip() != null;

        final boolean wgAvailable = adSettings.getWgStartProServer() != null &&
                adSettings.getWgStartFreeServer() != null &&
                adSettings.getWgFip() != null;

        // OpenVPN counts as available when no other protocol is configured
        final boolean protocolAvailable = ssAvailable || wgAvailable;
        // Example: with no SS, WG or OpenVPN config, OpenVPN is still reported available. Once SS
        // is configured, OpenVPN shows as available only when its own three fields are set.
        if (isViewAttached()) {
            view.showAvailability(!protocolAvailable
                    || openvpnAvailable, ssAvailable, wgAvailable);
        }
    }

    @Override
    public void setEnglish(boolean isChecked) {
        settingPreferences.prefs.edit().putBoolean("key_eng", isChecked).apply();
    }

    @Override
    public void setProtocol(Protocol protocol) {
        final int protocolCode = protocol.code;
        // Saves and reloads only when the code changes. The reload reads the saved protocol, so it
        // is saved first.
        if (settingPreferences.getSelectedProtocol() != protocolCode) {
            settingPreferences.saveSelectedProtocol(protocolCode);
            loadServers();
        }
    }

    @Override
    public void setGroupByCountry(boolean isChecked) {
        settingPreferences.prefs.edit().putBoolean("key_group_by_coutry", isChecked).apply();
        if (isChecked) {
            setSortByPing(false);
            view.setSortByPing(false);
        }
    }

    /**
     * Same chain as resetServers, but without the sync and with fetchServers(false); callbacks 0,
     * 1 and 2 filter, store and report errors.
     */
    public void loadServers() {
        disposables.add(
                repository.fetchServers(false)
                        .first(new ArrayList<>())
                        .flatMap(new SettingRxCallback(this, 0))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SettingRxCallback(this, 1), new SettingRxCallback(this, 2))
        );
    }

    @Override
    public void setPingServer(boolean isChecked) {
        // Enabling locks the server options in the view. Unlocking happens in the fragment's
        // listeners once both the ping and min-clients switches are off.
        if (isChecked && isViewAttached()) {
            view.setServerOptionsEnabled(false);
        }
        settingPreferences.prefs.edit().putBoolean("key_ping_server", isChecked).apply();
    }

    @Override
    public void setPushAlways(boolean checked) {
        // Unlike the other setters, this opens the preference_setting file itself with mode 4
        // (MODE_MULTI_PROCESS) and uses commit, so the write finishes before the method returns.
        settingPreferences.context.getSharedPreferences("preference_setting", Context.MODE_MULTI_PROCESS).edit().putBoolean("key_push_always", checked).commit();
    }

    @Override
    public void setStartVpn(boolean isChecked) {
        settingPreferences.prefs.edit().putBoolean("key_start_vpn", isChecked).apply();
        // Enabling clears App.autoStartDone; disabling leaves it untouched.
        if (isChecked) {
            App.autoStartDone = false;
        }
    }

    @Override
    public void setFindMinClientsServer(boolean checked) {
        if (checked && isViewAttached()) {
            view.setServerOptionsEnabled(false);
        }
        settingPreferences.prefs.edit().putBoolean("key_find_min_clients_server", checked).apply();
    }

    @Override
    public void syncProtocolView() {
        // Pushes the stored protocol back to the view, which lets listeners undo a protocol tap
        // they refused.
        view.setProtocol(settingPreferences.getSelectedProtocol());
    }
}
