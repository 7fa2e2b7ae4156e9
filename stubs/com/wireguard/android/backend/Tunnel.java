// Stand-in for the WireGuard tunnel library: a tunnel that GoBackend brings up and down.
package com.wireguard.android.backend;

public interface Tunnel {
    String getName();

    void onStateChange(State newState);

    enum State { DOWN, TOGGLE, UP }
}
