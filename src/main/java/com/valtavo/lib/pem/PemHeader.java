/*
 * Derives the request header key kept in App.headerKey and decodes server addresses sent by the
 * API. The ad settings' method number, 1 to 5, picks one of five build keys and one of five ways
 * to mix that key with an input string. scramble does that mixing and returns the MD5 hex of the
 * result. storeHeader and storeHeaderForInstaller feed scramble a build string and store its UTF-8
 * bytes as the header key. encode and decodeHeader shift Base64 text by key characters over the
 * same 65-character alphabet.
 */
package com.valtavo.lib.pem;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.SettingPreferences;

import de.blinkt.openvpn.core.BuildConfig;

import helper.PluralFormatter;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class PemHeader {

    // Mixes the input with the build key chosen by the ad settings' method and returns its MD5 hex
    public static String scramble(Context context, String appCode) {
        SettingPreferences sp = new SettingPreferences(context, new Gson());
        // Without ad settings, or with a null or empty method, the result is the empty string. A
        // method that isn't a number makes parseInt throw NumberFormatException out to the caller,
        // and numbers other than 1 to 5 fall through to the empty string.
        if (sp.getAdSettings() != null && sp.getAdSettings().getMethod() != null && !sp.getAdSettings().getMethod().isEmpty()) {
            int pluginToken = Integer.parseInt(sp.getAdSettings().getMethod());
            StringBuilder intentCode = new StringBuilder();

            // A null input gives the empty string for every method, not the MD5 of anything.
            if (appCode == null) return intentCode.toString();

            if (pluginToken == 1) {
                String pem = BuildConfig.b;
                // For each of the five methods, a null build key skips the mixing, so the result
                // is the MD5 of an empty builder.
                if (pem != null) {
                    String key = pem;
                    for (int i = 0; i < key.length(); i++) {
                        intentCode = new StringBuilder(PluralFormatter.concat(intentCode.toString(), appCode));
                    }

                    // Each character in the key's first half is replaced everywhere by the
                    // character at the same place in its second half, one after another. So key
                    // "abbc" turns 'a' into 'b', then every 'b' into 'c', and an original 'a' ends
                    // as 'c'. For an odd-length key the middle character is never used.
                    for (int i = 0; i < key.length() / 2; i++) {
                        intentCode = new StringBuilder(intentCode.toString().replace(key.charAt(i), key.charAt(i + key.length() / 2)));
                    }
                }
                return md5Hex(intentCode.toString());

            } else if (pluginToken == 2) {
                String pem = BuildConfig.c;
                if (pem != null) {
                    String key = pem;
                    // Only the first min(input, key) positions are used. At indices divisible by 3
                    // the input character goes in front and the key character behind, otherwise
                    // the reverse, so the string grows outward from the middle: input "xy", key
                    // "ab" give "xa", then "bxay".
                    for (int i = 0; i < Math.min(appCode.length(), key.length()); i++) {
                        if (i % 3 == 0) {
                            intentCode = new StringBuilder().append(appCode.charAt(i)).append(intentCode.toString()).append(key.charAt(i));
                        } else {
                            intentCode = new StringBuilder().append(key.charAt(i)).append(intentCode.toString()).append(appCode.charAt(i));
                        }
                    }
                }
                return md5Hex(intentCode.toString());

            } else if (pluginToken == 3) {
                String pem = BuildConfig.d;
                if (pem != null) {
                    intentCode = PluralFormatter.builderOf(pem, appCode);
                    // Appends the input without its first character, reversed ("abc" gives "cb"),
                    // then the key without its last character, reversed. An empty input or key
                    // makes substring throw StringIndexOutOfBoundsException.
                    intentCode.append(new StringBuilder(appCode).reverse().substring(0, appCode.length() - 1));
                    intentCode.append(new StringBuilder(pem.substring(0, pem.length() - 1)).reverse());
                }
                return md5Hex(intentCode.toString());

            } else if (pluginToken == 4) {
                String pem = BuildConfig.e;
                if (pem != null) {
                    String key = pem;
                    // Prepending one character at a time reverses the input. After the characters
                    // at indices 0, 4, 8 and so on, the whole string so far is wrapped with the
                    // key through PluralFormatter.concatThree.
                    for (int i = 0; i < appCode.length(); i++) {
                        intentCode.insert(0, appCode.charAt(i));
                        if (i % 4 == 0) {
                            intentCode = new StringBuilder(PluralFormatter.concatThree(key, intentCode.toString(), key));
                        }
                    }
                }
                return md5Hex(intentCode.toString());

            } else if (pluginToken == 5) {
                String pem = BuildConfig.f;
                if (pem != null) {
                    String key = pem;
                    // Pairs are taken from the reversed key, overlapping, and the last one is a
                    // single character: key "abc" gives "cb", "ba", "a". A pair found in the
                    // original input is passed to PluralFormatter.concat second, any other first.
                    StringBuilder appCode1 = new StringBuilder(key).reverse();
                    intentCode = new StringBuilder(appCode);
                    for (int i = 0; i < key.length(); i++) {
                        String toInsert = appCode1.charAt(i) + (i + 1 < appCode1.length() ? String.valueOf(appCode1.charAt(i + 1)) : "");
                        if (appCode.contains(toInsert)) {
                            intentCode = new StringBuilder(PluralFormatter.concat(intentCode.toString(), toInsert));
                        } else {
                            intentCode = new StringBuilder(PluralFormatter.concat(toInsert, intentCode.toString()));
                        }
                    }
                }
                return md5Hex(intentCode.toString());
            }
        }
        return "";
    }

    /**
     * Gives the MD5 of the message's bytes in the platform default charset, as 32 lowercase hex
     * digits. Adding 256 keeps a leading zero: byte 0x0A becomes "10a", then "0a" once its first
     * digit is dropped. Any exception gives the empty string.
     */
    public static String md5Hex(String msg) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(msg.getBytes());
            byte[] bytes = digest.digest();
            StringBuilder ret = new StringBuilder();
            for (byte aByte : bytes) {
                String hex = Integer.toString((0xFF & aByte) + 256, 16).substring(1);
                ret.append(hex);
            }
            return ret.toString();
        } catch (Exception ex) {
            ex.toString();
        }
        return "";
    }

    public static void storeHeader(Context context, String pemToken) {
        byte[] digest = pemToken.getBytes(StandardCharsets.UTF_8);
        StringBuilder appCode2 = new StringBuilder();

        for (byte b : digest) {
            appCode2.append(Integer.toString((0xFF & b) + 256, 16).substring(1));
        }
        String intentCode = BuildConfig.g;
        // App.headerKey becomes the UTF-8 bytes of scramble applied to BuildConfig.g. When
        // scramble returns the empty string, the key has no bytes.
        App.headerKey = scramble(context, intentCode).getBytes(StandardCharsets.UTF_8);
    }

    public static void storeHeaderForInstaller(Context context, byte[] digest) {
        StringBuilder appCode1 = new StringBuilder();

        for (byte b : digest) {
            appCode1.append(Integer.toString((0xFF & b) + 256, 16).substring(1));
        }
        String pem = BuildConfig.g;
        // Build string a replaces g only when the installer check in PemGenerationException
        // passes.
        if (PemGenerationException.isInstalledFromStore(context)) {
            pem = BuildConfig.a;
        }
        App.headerKey = scramble(context, pem).getBytes(StandardCharsets.UTF_8);
    }

    // Base64 of the data with each character shifted forward by the matching key character (an
    // empty key leaves it plain): the form the API takes a server's address in
    public static String encode(String key, String data) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";
        char[] chars = Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP).toCharArray();
        if (key == null || key.isEmpty()) return new String(chars);
        for (int i = 0; i < chars.length; i++) {
            // The shift is the key character's alphabet index plus one, so 'A' shifts by 1. A key
            // character outside the alphabet gives index -1 and shift 0. Shifting wraps modulo 65,
            // so '=' shifted by 1 becomes 'A'.
            int shift = alphabet.indexOf(key.charAt(i % key.length())) + 1;
            chars[i] = alphabet.charAt((alphabet.indexOf(chars[i]) + shift) % alphabet.length());
        }
        return new String(chars);
    }

    // Shifts each Base64 character back by the matching key character, then Base64-decodes the result

    public static String decodeHeader(Context context, String pubKey) {
        // Maps alphabet positions to characters and back. classMapSize is 64, the index of '='.
        String classPrefix = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";
        char[] classPrefixArray = classPrefix.toCharArray();
        Map<Integer, Character> classMap = new HashMap<>();
        Map<Character, Integer> reverseClassMap = new HashMap<>();
        int classMapSize = classPrefixArray.length - 1;

        for (int i = 0; i < classPrefixArray.length; i++) {
            classMap.put(i, classPrefixArray[i]);
            reverseClassMap.put(classPrefixArray[i], i);
        }
        String key;
        char[] pubKeyArray = pubKey.toCharArray();
        char[] keyArray;

        // Reads the ad settings directly, so missing settings or a non-numeric method throw here.
        // Methods 1 to 5 pick the same build keys as scramble, and the key used is their Base64
        // with flag 0, trimmed of its trailing newline. Any other number uses the input text as
        // its own key.
        int pluginToken = Integer.parseInt(new SettingPreferences(context, new Gson()).getAdSettings().getMethod());

        if (pluginToken == 1) {
            key = BuildConfig.b;
            keyArray = Base64.encodeToString(key.getBytes(StandardCharsets.UTF_8), 0).trim().toCharArray();
        } else if (pluginToken == 2) {
            key = BuildConfig.c;
            keyArray = Base64.encodeToString(key.getBytes(StandardCharsets.UTF_8), 0).trim().toCharArray();
        } else if (pluginToken == 3) {
            key = BuildConfig.d;
            keyArray = Base64.encodeToString(key.getBytes(StandardCharsets.UTF_8), 0).trim().toCharArray();
        } else if (pluginToken == 4) {
            key = BuildConfig.e;
            keyArray = Base64.encodeToString(key.getBytes(StandardCharsets.UTF_8), 0).trim().toCharArray();
        } else if (pluginToken == 5) {
            key = BuildConfig.f;
            keyArray = Base64.encodeToString(key.getBytes(StandardCharsets.UTF_8), 0).trim().toCharArray();
        } else {
            keyArray = pubKeyArray;
        }

        int keyCount = 0;

        for (int i = 0; i < pubKeyArray.length; i++) {

            try {
                // Together, classChar and the wrap give position = (text index + key index + 1)
                // mod 65: key 'A' (0) gives classChar 64, 'B' (1) gives -63, which wraps to 2,
                // 'C'. A character outside the alphabet, in the text or the key, unboxes a null,
                // and the catch returns the empty string.
                int classChar = classMapSize - reverseClassMap.get(keyArray[keyCount]);
                int position = reverseClassMap.get(pubKeyArray[i]) - classChar;
                if (position < 0) {
                    position = classMapSize - (-1 - position);
                }
                pubKeyArray[i] = classMap.get(position);
                keyCount++;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            // wrap around to the start of the key once it is used up
            try {
                // Reading one past the key's end throws ArrayIndexOutOfBoundsException, which
                // resets keyCount to 0.
                char test = keyArray[keyCount];
            } catch (Exception e) {
                keyCount = 0;
            }
        }

        String sourceStr = new String(pubKeyArray);
        // Invalid Base64 makes decode throw IllegalArgumentException, which this method does not
        // catch. The decoded bytes become a String in the platform default charset.
        byte[] decodedByteArray = Base64.decode(sourceStr.getBytes(StandardCharsets.UTF_8), 0);
        return new String(decodedByteArray);

    }

    /**
     * Any two PemHeader objects are equal, and hashCode is always 32 to match.
     */
    @Override
    public final boolean equals(Object o) {
        if (o instanceof PemHeader) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int counter = 1;
        return 31 + counter;
    }
}
