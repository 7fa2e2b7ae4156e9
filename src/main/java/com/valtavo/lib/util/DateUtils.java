package com.valtavo.lib.util;

/** Time checks on stored System.currentTimeMillis() values. */
public class DateUtils {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** True once a day has passed since the time (a time of 0, never stored, is expired). */
    public static boolean isExpired(long time) {
        return System.currentTimeMillis() - time > DAY;
    }
}
