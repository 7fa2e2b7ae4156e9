// Stand-in for the WireGuard tunnel library: the [Interface] section of a config.
package com.wireguard.config;

import com.wireguard.config.BadConfigException.Location;
import com.wireguard.config.BadConfigException.Reason;
import com.wireguard.config.BadConfigException.Section;
import com.wireguard.crypto.Key;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real Interface, no getters expose the parsed fields, and the private key is kept
 * alone rather than as a key pair.
 */
public final class Interface {
    private final List<String> addresses = new ArrayList<>();
    private final List<String> dnsServers = new ArrayList<>();
    private final List<String> excludedApplications = new ArrayList<>();
    private final List<String> includedApplications = new ArrayList<>();
    private Key privateKey;
    /**
     * An unset ListenPort or MTU stays 0 here, where the real class holds an empty Optional.
     */
    private int listenPort;
    private int mtu;

    private Interface() {
    }

    static Interface parse(List<String> lines) throws BadConfigException {
        Interface result = new Interface();
        for (String line : lines) {
            String[] attribute = Config.attribute(Section.INTERFACE, line);
            String value = attribute[1];
            switch (attribute[0]) {
                case "privatekey":
                    result.privateKey = Config.key(Section.INTERFACE, Location.PRIVATE_KEY, value);
                    break;
                case "address":
                    for (String address : Config.list(value)) {
                        result.addresses.add(Config.network(Section.INTERFACE, Location.ADDRESS, address));
                    }
                    break;
                case "dns":
                    for (String server : Config.list(value)) {
                        // a server address, or else a search domain
                        if (Config.address(server) == null && !server.matches("[\\w.-]+")) {
                            throw new BadConfigException(Section.INTERFACE, Location.DNS, Reason.INVALID_VALUE, server);
                        }
                        result.dnsServers.add(server);
                    }
                    break;
                case "listenport":
                    result.listenPort = Config.number(Section.INTERFACE, Location.LISTEN_PORT, value, 0, 65535);
                    break;
                case "mtu":
                    result.mtu = Config.number(Section.INTERFACE, Location.MTU, value, 0, 65535);
                    break;
                case "excludedapplications":
                    result.excludedApplications.addAll(Config.list(value));
                    break;
                case "includedapplications":
                    result.includedApplications.addAll(Config.list(value));
                    break;
                default:
                    throw new BadConfigException(Section.INTERFACE, Location.TOP_LEVEL, Reason.UNKNOWN_ATTRIBUTE, line);
            }
        }
        if (result.privateKey == null) {
            throw new BadConfigException(Section.INTERFACE, Location.PRIVATE_KEY, Reason.MISSING_ATTRIBUTE, null);
        }
        if (!result.excludedApplications.isEmpty() && !result.includedApplications.isEmpty()) {
            throw new BadConfigException(Section.INTERFACE, Location.INCLUDED_APPLICATIONS, Reason.INVALID_VALUE,
                    "both ExcludedApplications and IncludedApplications");
        }
        return result;
    }
}
