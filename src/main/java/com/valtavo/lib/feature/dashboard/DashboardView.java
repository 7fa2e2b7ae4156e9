/*
 * What the dashboard presenter calls on its screen; DashboardFragment implements it. Connection
 * results, server choice, protocol availability, progress, PRO status and the free-session
 * countdown all reach the screen through these calls, which the fragment runs on its views.
 */
package com.valtavo.lib.feature.dashboard;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.feature.base.BaseView;

public interface DashboardView extends BaseView {

    /**
     * With connected and a non-null config, the fragment starts the engine; otherwise it resets
     * only when no session is running.
     */
    void setConnectionState(String config, boolean connected, boolean reconnect);

    void showProServerDialog(Server server);

    void clearConnectionInfo();

    void setConnectionInfo(String info);

    /**
     * The three flags map to protocols 0, 1 and 2 in the order the protocol button cycles.
     */
    void setAvailableProtocols(boolean openVpn, boolean shadowsocks, boolean wireGuard);

    void showDisconnectFirst();

    void showPingProgress(boolean show);

    void showServer(Server server);

    void onNearestServerFound();

    /**
     * notify false opens the server list; notify true connects only when start is set and the
     * screen is idle.
     */
    void startAutoConnect(boolean start, boolean notify);

    void refreshServerList();

    void onStartSettingsReady();

    void showAccessDenied(Boolean denied);

    void showConfigError();

    void showProtocol(int protocol);

    void showLoading();

    void showStatus(Status status);

    void onFavoritesUpdated();

    void showProgress(boolean show);

    void hideProgress();

    void hideConnecting();

    void showServerName(String name);

    void showServerIp(String ip);

    void showPeriodicDialog();

    void showRateUs();

    void showNoServers();

    void showAlreadyConnected();

    /**
     * Seconds left in the free session; the fragment shows them as minutes and seconds and acts
     * when they reach zero.
     */
    void showTime(long secondsLeft);

    void setPro(boolean pro);

    void showServers(boolean refresh, boolean animate);

    void showProError(Boolean refresh);
}
