// Stand-in for the WireGuard tunnel library: a key that is not 32 bytes in base64.
package com.wireguard.crypto;

public final class KeyFormatException extends Exception {
    KeyFormatException(String message) {
        super(message);
    }
}
