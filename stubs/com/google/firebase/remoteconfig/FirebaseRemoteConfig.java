/*
 * Stand-in for Firebase Remote Config, whose server can't be had here: a small working replacement.
 * The published template is the JSON file stubs/remote-config.json (or the file that the system
 * property remoteconfig.template names); a fetch reads it, and a missing or unreadable template
 * fails the fetch.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig mInstance;
    private Map<String, FirebaseRemoteConfigValue> fetched;
    private final Map<String, FirebaseRemoteConfigValue> active = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (mInstance == null) {
            mInstance = new FirebaseRemoteConfig();
        }
        return mInstance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        try {
            File template = new File(System.getProperty("remoteconfig.template", "stubs/remote-config.json"));
            JSONObject values = new JSONObject(new String(Files.readAllBytes(template.toPath()), StandardCharsets.UTF_8));
            fetched = new HashMap<>();
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fetched.put(key, new FirebaseRemoteConfigValue(values.getString(key)));
            }
        } catch (Exception e) {
            return Tasks.forException(new Exception("Remote config fetch failed: " + e));
        }
        return activate();
    }

    /** true when fetched values were activated. */
    public Task<Boolean> activate() {
        if (fetched == null) {
            return Tasks.forResult(false);
        }
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return Tasks.forResult(true);
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        return new HashMap<>(active);
    }
}
