// Stand-in for the WireGuard tunnel library: a wg-quick config, parsed for real from its text: one
// [Interface] and any number of [Peer] sections of "Key = Value" lines, '#' comments. Anything else
// throws BadConfigException.
package com.wireguard.config;

import com.wireguard.config.BadConfigException.Location;
import com.wireguard.config.BadConfigException.Reason;
import com.wireguard.config.BadConfigException.Section;
import com.wireguard.crypto.Key;
import com.wireguard.crypto.KeyFormatException;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Unlike the real Config, this one has no getters and no wg-quick output, so a parsed config can
 * only be handed on whole.
 */
public final class Config {
    private static final Pattern IPV4 =
            Pattern.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    private final Interface anInterface;
    private final List<Peer> peers;

    private Config(Interface anInterface, List<Peer> peers) {
        this.anInterface = anInterface;
        this.peers = peers;
    }

    public static Config parse(BufferedReader reader) throws IOException, BadConfigException {
        List<String> interfaceLines = null;
        List<List<String>> peerLines = new ArrayList<>();
        List<String> current = null;
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            int comment = line.indexOf('#');
            line = (comment < 0 ? line : line.substring(0, comment)).trim();
            if (line.isEmpty()) {
                continue;
            }
            if ("[Interface]".equalsIgnoreCase(line)) {
                current = interfaceLines = interfaceLines == null ? new ArrayList<>() : interfaceLines;
            } else if ("[Peer]".equalsIgnoreCase(line)) {
                peerLines.add(current = new ArrayList<>());
            } else if (line.startsWith("[")) {
                throw new BadConfigException(Section.CONFIG, Location.TOP_LEVEL, Reason.UNKNOWN_SECTION, line);
            } else if (current == null) {
                throw new BadConfigException(Section.CONFIG, Location.TOP_LEVEL, Reason.MISSING_SECTION, line);
            } else {
                current.add(line);
            }
        }
        if (interfaceLines == null) {
            throw new BadConfigException(Section.CONFIG, Location.TOP_LEVEL, Reason.MISSING_SECTION, "[Interface]");
        }
        List<Peer> peers = new ArrayList<>();
        for (List<String> lines : peerLines) {
            peers.add(Peer.parse(lines));
        }
        return new Config(Interface.parse(interfaceLines), peers);
    }

    /** "Key = Value" as {key in lower case, value}. */
    static String[] attribute(Section section, String line) throws BadConfigException {
        int equals = line.indexOf('=');
        if (equals <= 0) {
            throw new BadConfigException(section, Location.TOP_LEVEL, Reason.SYNTAX_ERROR, line);
        }
        // An empty value such as "DNS =" passes here, where the real parser's attribute pattern
        // needs a value and rejects the line as a syntax error.
        return new String[] {line.substring(0, equals).trim().toLowerCase(Locale.ROOT), line.substring(equals + 1).trim()};
    }

    static List<String> list(String value) {
        List<String> items = new ArrayList<>();
        for (String item : value.split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    static int number(Section section, Location location, String value, int min, int max) throws BadConfigException {
        try {
            int number = Integer.parseInt(value);
            if (number >= min && number <= max) {
                return number;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new BadConfigException(section, location, Reason.INVALID_NUMBER, value);
    }

    static Key key(Section section, Location location, String value) throws BadConfigException {
        try {
            return Key.fromBase64(value);
        } catch (KeyFormatException e) {
            throw new BadConfigException(section, location, Reason.INVALID_KEY, value);
        }
    }

    /** A numeric IPv4 or IPv6 address, or null; no name is ever looked up. */
    static InetAddress address(String value) {
        try {
            if (IPV4.matcher(value).matches()) {
                return InetAddress.getByName(value);
            }
            return value.contains(":") ? InetAddress.getByName("[" + value + "]") : null;
        } catch (UnknownHostException e) {
            return null;
        }
    }

    /** An address with an optional prefix length (Address, AllowedIPs), as address/prefix. */
    static String network(Section section, Location location, String value) throws BadConfigException {
        int slash = value.indexOf('/');
        InetAddress address = address(slash < 0 ? value : value.substring(0, slash));
        if (address == null) {
            throw new BadConfigException(section, location, Reason.INVALID_VALUE, value);
        }
        int max = address instanceof Inet4Address ? 32 : 128;
        int prefix = slash < 0 ? max : number(section, location, value.substring(slash + 1), 0, max);
        return address.getHostAddress() + "/" + prefix;
    }
}
