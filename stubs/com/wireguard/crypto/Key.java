// Stand-in for the WireGuard tunnel library: a 32-byte Curve25519 key, read from and written as
// 44 characters of base64, or written as 64 hex digits.
package com.wireguard.crypto;

import java.util.Base64;

public final class Key {
    private final byte[] key;

    private Key(byte[] key) {
        this.key = key;
    }

    public static Key fromBase64(String str) throws KeyFormatException {
        byte[] key = null;
        try {
            key = str.length() == 44 ? Base64.getDecoder().decode(str) : null;
        } catch (IllegalArgumentException ignored) {
        }
        if (key == null || key.length != 32) {
            throw new KeyFormatException("Not a 32-byte base64 key: " + str);
        }
        return new Key(key);
    }

    public String toBase64() {
        return Base64.getEncoder().encodeToString(key);
    }

    public String toHex() {
        StringBuilder hex = new StringBuilder();
        for (byte b : key) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
