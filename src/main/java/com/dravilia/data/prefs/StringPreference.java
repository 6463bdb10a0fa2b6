/*
 * Wraps one string entry of SharedPreferences under a fixed key, with an optional default returned
 * when the key is absent.
 */
package com.dravilia.data.prefs;

import android.content.SharedPreferences;

import timber.log.Timber;

public class StringPreference {

    private final SharedPreferences preferences;
    private final String key;
    private final String defaultValue;


    public StringPreference(SharedPreferences prefs, String key) {
        // With a null default, getValue returns null when nothing is stored.
        this(prefs, key, null);
    }

    public StringPreference(SharedPreferences preferences, String key, String defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public void setValue(String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getValue() {
        return preferences.getString(key, defaultValue);
    }

    public boolean hasValue() {
        // Reports only whether the key exists, not whether getValue would return something other
        // than the default.
        return preferences.contains(key);
    }

    public void remove() {
        try {
            // A RuntimeException from editing is logged at debug level under the "Dravilia" tag
            // and swallowed, so remove never throws but the key may remain.
            preferences.edit().remove(key).apply();
        } catch (RuntimeException re) {
            Timber.tag("Dravilia").d(re.getLocalizedMessage());
        }
    }
}
