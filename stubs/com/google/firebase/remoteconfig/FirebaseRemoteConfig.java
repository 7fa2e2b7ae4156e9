/*
 * Stand-in for Firebase Remote Config: fetchAndActivate reads the values from remote_config.json
 * beside this class (a JSON object; a value that is itself JSON is handed out as its JSON text) and
 * activates them; getString answers from the active values, "" for a missing key. A fetch within
 * the minimum fetch interval of the last one activates nothing new.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> active = new HashMap<>();
    private long minimumFetchIntervalInSeconds = 12 * 60 * 60;
    private long lastFetchTime;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        minimumFetchIntervalInSeconds = settings.getMinimumFetchIntervalInSeconds();
        return Tasks.forResult(null);
    }

    public synchronized Task<Boolean> fetchAndActivate() {
        long now = System.currentTimeMillis();
        if (lastFetchTime != 0 && now - lastFetchTime < minimumFetchIntervalInSeconds * 1000) {
            return Tasks.forResult(false);
        }
        Map<String, String> fetched = new HashMap<>();
        try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream("remote_config.json")) {
            if (in == null) {
                throw new IOException("remote_config.json not found");
            }
            JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fetched.put(key, String.valueOf(json.get(key)));
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        lastFetchTime = now;
        boolean changed = !fetched.equals(active);
        active.clear();
        active.putAll(fetched);
        return Tasks.forResult(changed);
    }

    public synchronized String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }
}
