// Stand-in for the WireGuard tunnel library: the backend that runs the one tunnel of the process.
// It moves no packets: bringing a tunnel up keeps it with its config and tells it its new state;
// bringing it down forgets them.
package com.wireguard.android.backend;

import android.content.Context;

import com.wireguard.config.Config;

public final class GoBackend {
    private static Tunnel currentTunnel;
    private static Config currentConfig;

    public GoBackend(Context context) {
    }

    public Tunnel.State getState(Tunnel tunnel) {
        synchronized (GoBackend.class) {
            return tunnel == currentTunnel ? Tunnel.State.UP : Tunnel.State.DOWN;
        }
    }

    public Statistics getStatistics(Tunnel tunnel) {
        return new Statistics();
    }

    public Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config) throws Exception {
        synchronized (GoBackend.class) {
            if (state == Tunnel.State.TOGGLE) {
                state = getState(tunnel) == Tunnel.State.UP ? Tunnel.State.DOWN : Tunnel.State.UP;
            }
            if (state == Tunnel.State.UP) {
                if (config == null) {
                    throw new IllegalArgumentException("No config for tunnel " + tunnel.getName());
                }
                if (currentTunnel != null && currentTunnel != tunnel) {
                    currentTunnel.onStateChange(Tunnel.State.DOWN);
                }
                currentTunnel = tunnel;
                currentConfig = config;
            } else if (tunnel == currentTunnel) {
                currentTunnel = null;
                currentConfig = null;
            }
        }
        tunnel.onStateChange(state);
        return state;
    }
}
