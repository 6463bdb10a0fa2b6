/*
 * Offers constructors taking preferences, a key and an int; the two-argument form passes 0 as the
 * int.
 */
package com.dravilia.data.prefs;

import android.content.SharedPreferences;

public class IntPreference {

    public IntPreference(SharedPreferences prefs, String key) {
        this(prefs, key, 0);
    }

    public IntPreference(SharedPreferences prefs, String key, int intValue) {

    }
}
