/*
 * Numbers the three tunnel protocols with a stable integer code and a short name. fromCode maps a
 * stored code back, and toString gives the name.
 */
package com.valtavo.lib.util;

import helper.PluralFormatter;

public enum Protocol {
    OPENVPN(0, "openvpn"),
    SS(1, "ss"),
    WG(2, "wg"), ;

    public final String name;
    public final int code;

    Protocol(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public static Protocol fromCode(int code) {
        for (Protocol protocol : values()) {
            if (protocol.code == code) {
                return protocol;
            }
        }
        // Any code other than 0, 1 or 2 throws IllegalArgumentException rather than returning
        // null.
        throw new IllegalArgumentException(PluralFormatter.withNumber(code, "Unknown protocol ID: "));
    }

    @Override
    public final String toString() {
        return name;
    }
}
