package com.valtavo.lib.feature.serverlist;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Signal;
import com.valtavo.lib.data.pojo.Status;

import java.net.Inet4Address;
import java.net.InetSocketAddress;
import java.util.function.Predicate;

// Shared predicate; the kind selects which servers or addresses match.
public final class ServerPredicate implements Predicate {
    public final int kind;

    public ServerPredicate(int kind) { this.kind = kind; }

    @Override
    public boolean test(Object o) {
        boolean result = false;
        switch (kind) {
            case 0: // not a fast server
                result = ((Server) o).getSignal() != Signal.FAST;
                break;
            case 1: // not a pro server
                result = ((Server) o).getStatus() != Status.PRO;
                break;
            case 2: // not a free server
                result = ((Server) o).getStatus() != Status.FREE;
                break;
            default: // IPv4 address
                result = ((InetSocketAddress) o).getAddress() instanceof Inet4Address;
                break;
        }
        return result;
    }
}
