/*
 * Wraps one boolean entry of SharedPreferences under a fixed key, returning the default given at
 * construction when the key is absent.
 */
package com.dravilia.data.prefs;

import android.content.SharedPreferences;

public class BooleanPreference {

    private final SharedPreferences preferences;
    private final String key;
    private final boolean defaultValue;

    public BooleanPreference(SharedPreferences preferences, String key, boolean defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public void setValue(boolean value) {
        // apply updates the in-memory preferences at once and writes to disk asynchronously,
        // without reporting failure.
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getValue() {
        return preferences.getBoolean(key, defaultValue);
    }

    public void remove() {
        // After removal, getValue falls back to defaultValue again.
        preferences.edit().remove(key).apply();
    }
}
