/*
 * Keeps app settings in the private "preference_setting" SharedPreferences file. Objects are
 * stored as strings that pass through gson in both directions, and an empty string means nothing
 * was saved. The selected protocol is an int from 0 to 2 whose default depends on the package
 * name; getProtocolName and getProtocolPrefix map it to strings. A few flags are read or written
 * on the same file opened with MODE_MULTI_PROCESS.
 */
package com.valtavo.lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.FilteredApps;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.util.DateUtils;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class SettingPreferences {

    public final SharedPreferences prefs;
    public final Gson gson;
    public final Context context;

    public SettingPreferences(Context context, Gson gson) {
        prefs = context.getSharedPreferences("preference_setting", Context.MODE_PRIVATE);
        this.gson = gson;
        this.context = context;
    }

    public AdSettings getAdSettings() {
        String data = prefs.getString("key_ad_setting", "");
        // An empty stored value gives null, so callers must handle null.
        if (data.isEmpty()) return null;
        return gson.fromJson(data, AdSettings.class);
    }

    public Server getConnectServer() {
        String data = prefs.getString("key_connect_server", "");
        if (data.isEmpty()) return null;
        return gson.fromJson(data, Server.class);
    }

    public FilteredApps getFilteredApps() {
        FilteredApps filteredApps;
        String data = prefs.getString("key_vpn_filter", "");
        // A missing value gives a new FilteredApps, and a null app set is replaced, so the add
        // below always has a set to add to.
        if (data.isEmpty()) filteredApps = new FilteredApps();
        else
            filteredApps = gson.fromJson(data, FilteredApps.class);
        if (filteredApps.getApps() == null) filteredApps.setApps(new HashSet<>());
        // key_package_off defaults to true, so unless it was stored as false, the key_this_package
        // value (an empty string if unset) is added to the returned set.
        if (prefs.getBoolean("key_package_off", true))
            filteredApps.getApps().add(prefs.getString("key_this_package", ""));
        return filteredApps;
    }

    public boolean isFcEnabled() {
        return prefs.getBoolean("key_fc", false);
    }

    public Set<String> getReportSet() {
        Set<String> reportSet = prefs.getStringSet("key_report_set", null);
        long reportTime = prefs.getLong("key_report_set_time", 0);
        // The expiry check runs first, so an expired timestamp gives an empty set even when stored
        // entries exist; a missing timestamp is read as 0.
        if (DateUtils.isExpired(reportTime)) return new HashSet<>();
        if (reportSet != null) return reportSet;
        return new HashSet<>();
    }

    public String getStoredKey() {
        long sTime = prefs.getLong("key_s_time", 0);
        // The stored key is returned only while less than 8.622E07 ms have passed since
        // key_s_time. A missing time reads as 0, which makes the difference the whole current
        // epoch time and the result "".
        if (System.currentTimeMillis() - sTime > 8.622E07)
            return "";
        return prefs.getString("key_s", "");
    }

    public int getServersCount() {
        return prefs.getInt("key_servers_count", 0);
    }

    /** The number of PRO servers in the stored list, as the screens that count them computed it. */
    public void setServersCount(int count) {
        prefs.edit().putInt("key_servers_count", count).apply();
    }

    // protocol ids: 0 openvpn, 1 ss, 2 wg
    public boolean isDefaultProtocol() {
        // The two package names checked by isRussiaOrUsaBuild default to protocol 1 and all others
        // to 0; the method is true only when the stored or default id is 0.
        int default_p=isRussiaOrUsaBuild()?1:0;
        int protocol = prefs.getInt("key_selected_protocol", default_p);
        return protocol == 0;
    }

    public boolean isRussiaOrUsaBuild(){
        try {
            return  context.getPackageName().equals("vpn.russia_tap2free")|| context.getPackageName().equals("vpn.usa_tap2free");
        } catch (Exception e) {
            return false;
        }
    }

    public long getLeftTime() {
        return prefs.getLong("key_left_time", 0);
    }

    public int getSelectedProtocol() {
        int default_p=isRussiaOrUsaBuild()?1:0;
        return prefs.getInt("key_selected_protocol", default_p);
    }

    public String getProtocolName() {
        int protocol = getSelectedProtocol();
        // Ids outside 0–2 fall back to openvpn, the same as id 0.
        switch (protocol) {
            case 2:
                return "wg";
            case 1:
                return "ss";
            case 0:
                return "openvpn";
            default:
                return "openvpn";
        }
    }

    public String getProtocolPrefix() {
        int protocol = getSelectedProtocol();
        // Id 0 and unknown ids both get an empty prefix.
        switch (protocol) {
            case 2:
                return "wg_";
            case 1:
                return "ss_";
            case 0:
                return "";
            default:
                return "";
        }
    }

    @SuppressWarnings("deprecation")
    public boolean isPushAlways() {
        return context.getSharedPreferences("preference_setting", Context.MODE_MULTI_PROCESS).getBoolean("key_push_always", false);
    }

    public void saveAdSettings(AdSettings adSettings) {
        SharedPreferences prefs = this.prefs;
        // key_first_start is written only on the first save, and apply updates the in-memory value
        // at once, so the read below sees it.
        if (prefs.getLong("key_first_start", 0) == 0) {
            prefs.edit().putLong("key_first_start", new Date().getTime()).apply();
        }
        adSettings.setStartTime(prefs.getLong("key_first_start", 0));
        // commit writes this value synchronously, while the first-start and last-update values are
        // written with apply.
        prefs.edit().putString("key_ad_setting", gson.toJson(adSettings)).commit();
        long lastUpdte = System.currentTimeMillis();
        prefs.edit().putLong("key_last_update", lastUpdte).apply();
    }

    public void saveServer(Server server) {
        prefs.edit().putString("key_server", gson.toJson(server)).apply();
        // Records the protocol that was selected at the moment this server was saved.
        prefs.edit().putInt("protocol_for_default", getSelectedProtocol()).apply();
    }

    public Server getServer() {
        String serverData = prefs.getString("key_server", "");
        Server server;
        // A parse failure is caught here and returns null, the same result as when no server is
        // saved.
        try {
            if (serverData.isEmpty()) server = null;
            else {
                server = gson.fromJson(serverData, Server.class);

            }
        } catch (Exception e) {
            return null;
        }

        return server;
    }

    public void saveAction(String action) {
        prefs.edit().putString("key_action", action).apply();
    }

    public void saveCode(String code) {
        prefs.edit().putString("key_code", code).apply();
    }

    public void saveForceKey(String forceKey) {
        prefs.edit().putLong("key_v_time", System.currentTimeMillis()).apply();
        prefs.edit().putString("key_force_key", forceKey).apply();
    }

    public void savePingTime(long time, String address) {
        prefs.edit().putLong("key_ping_time".concat(address), time).apply();
    }

    public void saveSelectedProtocol(int protocolId) {
        prefs.edit().putInt("key_selected_protocol", protocolId).commit();
    }

    public void addReport(String key) {
        Set<String> reportSet = getReportSet();
        reportSet.add(key);
        // The timestamp is refreshed on every add, so expiry in getReportSet counts from the
        // latest report rather than the first.
        prefs.edit().putLong("key_report_set_time", System.currentTimeMillis()).apply();
        prefs.edit().putStringSet("key_report_set", reportSet).apply();
    }

    @SuppressWarnings("deprecation")
    public void setSkipAppOpen(boolean bool) {
        context.getSharedPreferences("preference_setting", Context.MODE_MULTI_PROCESS).edit().putBoolean("key_skip_app_open", bool).commit();
    }

    /** The app id that an activated code gave ("" before any), sent as the app-id header. */
    public String getAppId() {
        return prefs.getString("key_app_id", "");
    }

    public void setAppId(String appId) {
        prefs.edit().putString("key_app_id", appId).apply();
    }

    /** Users of Google billing (ad settings "google" = 1). */
    public boolean isGoogleUser() {
        AdSettings adSettings = getAdSettings();
        return adSettings != null && adSettings.getGoogle() == 1;
    }

    /** The settings file is open, so the dashboard can read its choices. */
    public boolean isReady() {
        return prefs != null;
    }
}
