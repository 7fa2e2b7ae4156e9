package com.valtavo.lib.feature.serverlist;

import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;
import com.valtavo.lib.data.pojo.Country;
import com.valtavo.lib.data.pojo.Server;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Comparator;

import org.xbill.DNS.config.BaseResolverConfigProvider;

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
                Charset charset = CrashlyticsReportPersistence.e;
                // newest name first
                return ((File) o2).getName().compareTo(((File) o1).getName());
            }
            case 5: {
                Charset charset = CrashlyticsReportPersistence.e;
                String name = ((File) o1).getName();
                int length = CrashlyticsReportPersistence.f;
                return name.substring(0, length).compareTo(((File) o2).getName().substring(0, length));
            }
            default: {
                boolean flag = BaseResolverConfigProvider.d;
                // longer addresses (IPv6) first
                return Integer.compare(((InetSocketAddress) o2).getAddress().getAddress().length,
                        ((InetSocketAddress) o1).getAddress().getAddress().length);
            }
        }
    }
}
