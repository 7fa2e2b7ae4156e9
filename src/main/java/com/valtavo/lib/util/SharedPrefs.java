/*
 * Static helpers over one private SharedPreferences file: a string read gives null when its key is
 * absent, the emergency request-code count reads 0 until first stored, and every write goes
 * through apply.
 */
package com.valtavo.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Values of the emergency-mode screens, kept in "flexVPNPreferences" beside its other flags. */
public class SharedPrefs {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("flexVPNPreferences", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // apply saves in the background; a read right after still sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getEmergencyRequestCodeCount(Context context) {
        return prefs(context).getInt("keyEmergencyRequestCodeCount", 0);
    }

    public static void setEmergencyRequestCodeCount(int count, Context context) {
        prefs(context).edit().putInt("keyEmergencyRequestCodeCount", count).apply();
    }
}
