// Stand-in for the WireGuard tunnel library: the traffic of a tunnel. The stand-in backend moves
// no packets, so no traffic is ever counted.
package com.wireguard.android.backend;

public class Statistics {
    public long totalRx() {
        return 0;
    }

    public long totalTx() {
        return 0;
    }
}
