/*
 * Collects ping results for the presenter's server list, writing each round-trip time, or 999 on
 * failure, plus the derived signal onto the matching server. Once every server has answered, it
 * hands off to the main thread.
 */
package com.valtavo.lib.feature.serverlist;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.util.PingHelper;
import com.valtavo.lib.util.PingUtils;

class ServerListPresenterImplClosure implements PingHelper.PingListener {
    public final ServerListPresenterImpl presenter;

    public ServerListPresenterImplClosure(ServerListPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPingFailure(String ip, String errorMessage) {
        // pingCount is shared with the presenter and counts failures and successes alike; with 3
        // servers, the third callback of either kind triggers the post.
        presenter.pingCount++;
        for (Server server : presenter.servers) {
            String serverIp = "http://" + server.getIp();
            if (serverIp.equals(ip)) {
                server.setPing(999.0F);
                server.setSignal(PingUtils.getSignal(999.0F));
                break;
            }
        }
        if (presenter.pingCount == presenter.servers.size()) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new PresenterRunnable(this, 1));
        }
        Log.d("TAG", "onPingComplete: " + ip + " " + errorMessage);
    }

    @Override
    public void onPingSuccess(long time, String ip) {
        presenter.pingCount++;
        for (Server server : presenter.servers) {
            String serverIp = "http://" + server.getIp();
            if (serverIp.equals(ip)) {
                float ping = time;
                server.setPing(ping);
                server.setSignal(PingUtils.getSignal(ping));
                break;
            }
        }

        if (presenter.pingCount == presenter.servers.size()) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new PresenterRunnable(this, 0));
        }
    }
}
