/*
 * Reads and writes server-related values in the private "servers_preference" SharedPreferences
 * file.
 */
package com.valtavo.lib;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class Preferences {
    public final SharedPreferences prefs;

    public Preferences(Context context) {
        prefs = context.getSharedPreferences("servers_preference", Context.MODE_PRIVATE);
    }

    public ArrayList<String> getFavoriteServers() {
        // Returns a new ArrayList, so callers can change it without touching the stored set; the
        // order follows set iteration and is not fixed.
        Set<String> favoritesList = prefs.getStringSet("key_favorite", new HashSet<String>());
        return new ArrayList<String>(favoritesList);
    }

    public void saveLastLoadTime(long time, String forceKey) {
        // The key is suffixed with forceKey; for example, "x" stores under key_last_load_timex,
        // giving one timestamp per force key.
        prefs.edit().putLong("key_last_load_time".concat(forceKey), time).apply();
    }

    public String getLastUrl() {
        return prefs.getString("key_last_url", "https://api.vpn-service.example/api/");
    }

    public String getReserveUrlManual() {
        return prefs.getString("key_reserve_url_manual", "");
    }
}
