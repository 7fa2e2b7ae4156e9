/*
 * Ping listener of DashboardPresenterImpl.lookNearestServer: stores each answer's time as the ping
 * of the listed server it belongs to (0 when it did not answer), and once every server has
 * answered, posts a NearestServerPicker on the main thread to pick the nearest one.
 */
package com.valtavo.lib.feature.dashboard;

import android.os.Handler;
import android.os.Looper;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.util.PingHelper;

import java.util.List;

final class NearestServerPingListener implements PingHelper.PingListener {
    public final DashboardPresenterImpl presenter;

    NearestServerPingListener(DashboardPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPingSuccess(long pingTime, String url) {
        setPing(url, pingTime, 0);
    }

    @Override
    public void onPingFailure(String url, String error) {
        setPing(url, 0, 1);
    }

    private void setPing(String url, long pingTime, int kind) {
        for (Server server : (List<Server>) presenter.serverList) {
            if (url.equals("http://" + server.getIp())) server.setPing(pingTime);
        }
        if (++presenter.pingIndex == presenter.serverList.size()) {
            new Handler(Looper.getMainLooper()).post(new NearestServerPicker(this, kind));
        }
    }
}
