/*
 * Dispatches on a mode fixed at construction. Mode 0 reacts to a WireGuard tunnel state through
 * the fragment's state handler, and mode 1 pings a server list for the presenter. Mode 2 stops the
 * VPN service and resets the connection display, and any other mode shows IP details read from an
 * HTTP response. The target and payload are untyped and are cast per mode, so the constructor and
 * payload must match the mode or run() throws ClassCastException.
 */
package com.valtavo.lib.feature.dashboard;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.data.pojo.IpResponse;
import com.valtavo.lib.util.PingHelper;
import com.wg.WireGuardVpnService;
import com.wireguard.android.backend.Tunnel;

import java.util.ArrayList;

import okhttp3.Response;

/**
 * Runs one of several dashboard tasks; the mode selects which one.
 */
public final class DashboardTaskRunnable implements Runnable
{
    public final int mode;
    public final Object target;
    public final Object payload;

    public DashboardTaskRunnable(DashboardFragment fragment, Object payload, int mode) {
        this.mode = mode;
        this.target = fragment;
        this.payload = payload;
    }

    @Override
    public final void run()
    {
        switch (mode)
        {
            case 0:
                DashboardFragment f = (DashboardFragment) target;
                Tunnel.State state = (Tunnel.State) payload;
                Handler handler = f.stateHandler;

                // Every branch first clears all pending callbacks, so only the latest state
                // counts. DOWN and intermediate states act only after 700 ms, so an UP arriving
                // within that window cancels them.
                switch (state)
                {
                    case UP:
                        handler.removeCallbacksAndMessages(null);
                        App.isConnected = true;
                        f.setVpnRunning(true);
                        break;
                    case DOWN:
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new DashboardAction(f, 6), 700);
                        break;
                    default:
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new DashboardAction(f, 7), 700);
                        break;
                }
                break;
            case 1:
                DashboardPresenterImpl presenter = (DashboardPresenterImpl) target;
                PingHelper.pingTargets((ArrayList) payload, new NearestServerPingListener(presenter));
                break;
            case 2:
                DashboardFragment fragment = (DashboardFragment) target;
                Context context = (Context) payload;

                // The fragment is removed as a listener before the service is stopped. After that
                // the state is marked disconnected and connectedTime is reset to zero; any failure
                // is printed and the remaining steps are skipped.
                try {
                    WireGuardVpnService.Companion.removeCallback(fragment);
                    context.stopService(new Intent(context, WireGuardVpnService.class));
                    App.isConnected = false;
                    fragment.setVpnRunning(false);
                    fragment.connectionStartTime = 0L;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                DashboardFragment dashboard = (DashboardFragment) target;
                Response response = (Response) payload;

                try {
                    // A failure while reading the body, or a null result, leaves the display
                    // unchanged. Otherwise the IP and country are shown on two lines.
                    IpResponse ipResponse = new Gson().fromJson(response.body().string(), IpResponse.class);
                    if (ipResponse != null)
                    {
                        dashboard.showIpInfo(dashboard.getActivity(), ipResponse.getIp() + "\n" + ipResponse.getCountry());
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
        }
    }

    /**
     * Always selects mode 1; the PingHelper argument is not kept.
     */
    public DashboardTaskRunnable(DashboardPresenterImpl presenter, PingHelper helper, ArrayList targets) {
        this.mode = 1;
        this.target = presenter;
        this.payload = targets;
    }
}
