package com.valtavo.lib.feature.serverlist;

import com.valtavo.lib.data.pojo.Country;
import com.valtavo.lib.data.pojo.Server;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Comparator;

// Shared comparator; the kind selects what is compared:
// servers by ping, countries by name, files by name, or socket addresses by address length.
public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) { this.kind = kind; }

    @Override
    public int compare(Object o1, Object o2) {
        switch (kind) {
            case 0: return Float.compare(((Server) o1).getPing(), ((Server) o2).getPing());
            case 1: return Float.compare(((Server) o1).getPing(), ((Server) o2).getPing());
            case 2: return Float.compare(((Server) o1).getPing(), ((Server) o2).getPing());
            case 3: return ((Country) o1).getName().compareToIgnoreCase(((Country) o2).getName());
            case 4: {
                // newest name first
                return ((File) o2).getName().compareTo(((File) o1).getName());
            }
            default: {
                // longer addresses (IPv6) first
                return Integer.compare(((InetSocketAddress) o2).getAddress().getAddress().length,
                        ((InetSocketAddress) o1).getAddress().getAddress().length);
            }
        }
    }
}
