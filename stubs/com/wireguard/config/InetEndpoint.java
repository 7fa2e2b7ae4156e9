// Stand-in for the WireGuard tunnel library: a peer's Endpoint, host:port or [IPv6]:port.
package com.wireguard.config;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Unlike the real class, parse is package-private and throws IllegalArgumentException rather than
 * ParseException, and there is no getResolved to look the host up.
 */
public final class InetEndpoint {
    private final String host;
    private final int port;

    private InetEndpoint(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** Throws IllegalArgumentException for anything but host:port. */
    static InetEndpoint parse(String endpoint) {
        URI uri;
        try {
            uri = new URI("wg://" + endpoint);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(endpoint, e);
        }
        String host = uri.getHost();
        if (host == null || uri.getPort() < 0 || uri.getPort() > 65535 || !uri.getRawPath().isEmpty()
                || uri.getRawQuery() != null || uri.getRawFragment() != null || uri.getRawUserInfo() != null) {
            throw new IllegalArgumentException(endpoint);
        }
        return new InetEndpoint(host.startsWith("[") ? host.substring(1, host.length() - 1) : host, uri.getPort());
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return (host.contains(":") ? "[" + host + "]" : host) + ":" + port;
    }
}
