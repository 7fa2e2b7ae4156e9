/*
 * Static wrappers, one library call each. They cover predicate-based list removal, locale and
 * Optional conversions, moving the config database, stopping a foreground service, replacing a map
 * entry, and building joiners for "one of" messages.
 */
package com.valtavo.lib.feature.serverlist;

import android.app.Application;
import android.os.LocaleList;

import com.valtavo.lib.App;
import com.valtavo.lib.data.pojo.Country;
import com.wg.WireGuardVpnService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Optional;
import java.util.StringJoiner;

// Static helpers that each wrap a single library call.
public abstract class ServerListUtils {
    public static void removeServicesMatching(ArrayList list, ServiceFilterPredicate p) {
        // removeIf drops every element the predicate accepts, and its boolean result is discarded.
        list.removeIf(p);
    }

    public static LocaleList toLocaleList(Locale[] locales) {
        return new LocaleList(locales);
    }

    public static void moveConfigDatabase(Application cls, App app) {
        // Moves the database named config.db from app's storage into cls's, as
        // Context.moveDatabaseFrom does.
        cls.moveDatabaseFrom(app, "config.db");
    }

    public static void stopForegroundService(WireGuardVpnService service) {
        // Flag 1 is Service.STOP_FOREGROUND_REMOVE, so the notification is removed as the service
        // leaves the foreground.
        service.stopForeground(1);
    }

    public static void removeAllMatching(ArrayList list, ServerPredicate p) {
        list.removeIf(p);
    }

    public static Object orNull(Optional optional) {
        return optional.orElse(null);
    }

    public static void replaceCountry(HashMap map, String name, Country country) {
        map.replace(name, country);
    }

    public static Object orDefaultMtu(Optional optional) {
        // An empty Optional yields the boxed Integer 1280.
        return optional.orElse(1280);
    }

    public static void removeAllMatchingItems(ArrayList list, ServerPredicate p) {
        list.removeIf(p);
    }

    public static void removeAllWhere(ArrayList list, ServerPredicate p) {
        list.removeIf(p);
    }

    public static StringJoiner newOneOfJoiner() {
        // Joining "a" and "b" gives "(one of: a, b)".
        return new StringJoiner(", ", "(one of: ", ")");
    }

    public static StringJoiner newCommaJoiner() {
        return new StringJoiner(", ", " conversion category (one of: ", ")");
    }

    public static void appendPart(StringJoiner sj, String part) {
        sj.add(part);
    }
}
