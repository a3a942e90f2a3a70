/*
 * Reads and writes the settings in one shared preferences file. Per-type values use the type as a
 * key suffix, such as isEnabled-call, and each getter has a default. The chosen apps are kept as a
 * JSON array of package names. Both static fields must be set by the application before any method
 * here runs.
 */
package app.flash.core.main.prefs;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class SettingsStore {
    public static SettingsStore instance;
    /**
     * Set at startup; other classes also write the disturb keys through it directly.
     */
    public static SharedPreferences prefs;

    public boolean isDisturb() {
        return prefs.getBoolean("isDisturb", false);
    }

    public boolean isEnabled(String type) {
        return prefs.getBoolean("isEnabled-" + type, false);
    }

    public void setEnabled(String type, boolean on) {
        prefs.edit().putBoolean("isEnabled-" + type, on).apply();
    }

    public int getRepeatCount(String type) {
        // Defaults: 5 repeats, 200 ms pulses and no interval, which is what the settings screen
        // shows before anything is saved.
        return prefs.getInt("openFlashCount-" + type, 5);
    }

    public void setRepeatCount(String type, int count) {
        prefs.edit().putInt("openFlashCount-" + type, count).apply();
    }

    public int getPulseDuration(String type) {
        return prefs.getInt("openFlashTime-" + type, 200);
    }

    public int getIntervalMs(String type) {
        return prefs.getInt("openFlashInterval-" + type, 0);
    }

    public Set<String> getNotificationApps() {
        Set<String> apps = new HashSet<>();
        try {
            // A missing key reads as an empty array, giving an empty set.
            JSONArray array = new JSONArray(prefs.getString("notification_apps", "[]"));
            for (int i = 0; i < array.length(); i++) {
                apps.add(array.getString(i));
            }
        } catch (JSONException e) {
            // No app is chosen.
        }
        // A string that fails to parse gives whatever names were read before the failure.
        return apps;
    }

    /**
     * Empty event; receiving it makes the notification service reload the chosen apps.
     */
    public static class SettingsChangedEvent {
    }
}
