// Stand-in for the WireGuard tunnel library: a wg-quick config that does not parse, saying where
// (section, attribute) and why.
package com.wireguard.config;

public class BadConfigException extends Exception {
    public BadConfigException(Section section, Location location, Reason reason, CharSequence text) {
        super(section + " " + location + ": " + reason + (text == null ? "" : " '" + text + "'"));
    }

    public enum Section { CONFIG, INTERFACE, PEER }

    public enum Location {
        TOP_LEVEL, ADDRESS, ALLOWED_IPS, DNS, ENDPOINT, EXCLUDED_APPLICATIONS, INCLUDED_APPLICATIONS,
        LISTEN_PORT, MTU, PERSISTENT_KEEPALIVE, PRE_SHARED_KEY, PRIVATE_KEY, PUBLIC_KEY
    }

    public enum Reason {
        INVALID_KEY, INVALID_NUMBER, INVALID_VALUE, MISSING_ATTRIBUTE, MISSING_SECTION, SYNTAX_ERROR,
        UNKNOWN_ATTRIBUTE, UNKNOWN_SECTION
    }
}
