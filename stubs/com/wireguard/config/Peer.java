// Stand-in for the WireGuard tunnel library: a [Peer] section of a config.
package com.wireguard.config;

import com.wireguard.config.BadConfigException.Location;
import com.wireguard.config.BadConfigException.Reason;
import com.wireguard.config.BadConfigException.Section;
import com.wireguard.crypto.Key;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real Peer, no getters expose the parsed fields, and an unset keepalive, key or
 * endpoint is 0 or null rather than an empty Optional.
 */
public final class Peer {
    private final List<String> allowedIps = new ArrayList<>();
    private Key publicKey;
    private Key preSharedKey;
    private InetEndpoint endpoint;
    private int persistentKeepalive;

    private Peer() {
    }

    static Peer parse(List<String> lines) throws BadConfigException {
        Peer result = new Peer();
        for (String line : lines) {
            String[] attribute = Config.attribute(Section.PEER, line);
            String value = attribute[1];
            switch (attribute[0]) {
                case "publickey":
                    result.publicKey = Config.key(Section.PEER, Location.PUBLIC_KEY, value);
                    break;
                case "presharedkey":
                    result.preSharedKey = Config.key(Section.PEER, Location.PRE_SHARED_KEY, value);
                    break;
                case "allowedips":
                    for (String network : Config.list(value)) {
                        result.allowedIps.add(Config.network(Section.PEER, Location.ALLOWED_IPS, network));
                    }
                    break;
                case "endpoint":
                    try {
                        result.endpoint = InetEndpoint.parse(value);
                    } catch (IllegalArgumentException e) {
                        throw new BadConfigException(Section.PEER, Location.ENDPOINT, Reason.INVALID_VALUE, value);
                    }
                    break;
                case "persistentkeepalive":
                    result.persistentKeepalive = "off".equalsIgnoreCase(value) ? 0
                            : Config.number(Section.PEER, Location.PERSISTENT_KEEPALIVE, value, 0, 65535);
                    break;
                default:
                    throw new BadConfigException(Section.PEER, Location.TOP_LEVEL, Reason.UNKNOWN_ATTRIBUTE, line);
            }
        }
        if (result.publicKey == null) {
            throw new BadConfigException(Section.PEER, Location.PUBLIC_KEY, Reason.MISSING_ATTRIBUTE, null);
        }
        return result;
    }
}
