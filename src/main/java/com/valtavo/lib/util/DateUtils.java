package com.valtavo.lib.util;

import java.util.Calendar;

/** Time checks on stored System.currentTimeMillis() values. */
public class DateUtils {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final long PING_VALIDITY = 30 * 60 * 1000L;

    /** True once a day has passed since the time (a time of 0, never stored, is expired). */
    public static boolean isExpired(long time) {
        return System.currentTimeMillis() - time > DAY;
    }

    /** True while pings measured at the time are still fresh (half an hour). */
    public static boolean isRecent(long time) {
        return System.currentTimeMillis() - time < PING_VALIDITY;
    }

    /** True when more than the given number of days have passed since the time. */
    public static boolean daysPassed(int days, long since) {
        return System.currentTimeMillis() - since > days * DAY;
    }

    /** True when the time falls on another calendar day than today. */
    public static boolean isNotToday(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) != now.get(Calendar.YEAR)
                || then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR);
    }

    /** True when data stored at the time should be fetched again (a day later). */
    public static boolean isOutdated(long time) {
        return isExpired(time);
    }
}
