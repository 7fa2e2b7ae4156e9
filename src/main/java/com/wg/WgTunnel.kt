package com.wg

import com.wireguard.android.backend.Tunnel

/** The one tunnel WireGuardVpnService brings up: named after the server, it keeps its last state. */
class WgTunnel : Tunnel {
    var tunnelName: String = ""
    var state: Tunnel.State = Tunnel.State.DOWN

    override fun getName(): String = tunnelName

    override fun onStateChange(newState: Tunnel.State) {
        state = newState
    }
}
