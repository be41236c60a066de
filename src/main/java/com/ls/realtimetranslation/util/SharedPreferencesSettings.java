/*
 * Each value is kept as a string in one private preferences file, opened through the application
 * context so no activity is held by an instance.
 */
package com.ls.realtimetranslation.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and login (tokenid, userPhone, vipState, ...), as strings.
 */
public class SharedPreferencesSettings {
    private static final String NAME = "realtimetranslation_settings";
    private final SharedPreferences preferences;

    public SharedPreferencesSettings(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getPreferenceValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setPreferenceValue(String key, String value) {
        // apply updates memory at once and writes to disk later, so a following read sees the
        // value.
        preferences.edit().putString(key, value).apply();
    }
}
