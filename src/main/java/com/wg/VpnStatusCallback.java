/*
 * What WireGuardVpnService tells the screens that registered with it: the tunnel state, the
 * seconds left of the session, and the upload and download speed in bytes a second.
 */
package com.wg;

import com.wireguard.android.backend.Tunnel;

public interface VpnStatusCallback {
    void onStateChanged(Tunnel.State state);

    void onTimerTick(int secondsLeft);

    void onSpeedChanged(long txSpeed, long rxSpeed);
}
