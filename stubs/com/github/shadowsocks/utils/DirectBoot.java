// Stand-in for shadowsocks-android: the copy of the profile kept for direct boot. The stand-in
// keeps none, so there is nothing to clean.
package com.github.shadowsocks.utils;

public final class DirectBoot {
    private DirectBoot() {
    }

    public static void clean() {
    }
}
