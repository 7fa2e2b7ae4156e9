/*
 * The dashboard's presenter contract. The fragment calls attachFragment, attachAdView and setupApi
 * in that order when its view is created, and detachView when it is destroyed; a connect calls
 * loadServerConfig, whose result comes back through DashboardView.setConnectionState.
 */
package com.valtavo.lib.feature.dashboard;

import androidx.fragment.app.FragmentActivity;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.base.BaseView;
import com.valtavo.lib.feature.base.Presenter;

public interface DashboardPresenter extends Presenter<DashboardView> {

    void onResume();

    void onPause();

    void loadServers();

    void loadConfig();

    void requestPro(String code, String countryCode, String email, Boolean test);

    void attachAdView(BaseView view);

    /**
     * action comes from the fragment's "action" argument and may be null.
     */
    void attachFragment(DashboardFragment view, String action);

    void resetConnectionState();

    void loadServerConfig();

    void resetView();

    void checkUpdate();

    void setAction(String action);

    /**
     * true from the first load finishing with nearestOnStart set; false from the best-server
     * button.
     */
    void lookNearestServer(boolean fromZero);

    /**
     * The fragment passes the shown server IP and "openvpn" after a failed OpenVPN start.
     */
    void reportConnectionError(String serverIp, String protocol);

    void refreshList();

    void saveHistory();

    /**
     * position is the protocol number, 0 to 2, chosen by the protocol button's cycle.
     */
    void setProtocol(int position);

    void updateFavorites();

    void selectServer(Server server);

    void setupApi(FragmentActivity activity);

    void applyFilter(String filter);
}
