/*
 * Each getInstance call makes a new thin wrapper around PreferenceUtils' shared singleton. Every
 * getter and put call forwards to it with the key unchanged, so values pass straight through in
 * both directions.
 */
package com.renralin.appsol.expensemanager.utils;

import android.content.Context;

/**
 * The later screens' name for PreferenceUtils: the same settings file, so both versions read
 * every setting the other writes.
 */
public class PrefsManager {
    private final PreferenceUtils preferences;

    private PrefsManager(PreferenceUtils preferences) {
        this.preferences = preferences;
    }

    /**
     * Nothing is cached here: the wrapper holds whatever PreferenceUtils.getInstance returns,
     * which is null for a null context before any instance exists.
     */
    public static PrefsManager getInstance(Context context) {
        return new PrefsManager(PreferenceUtils.getInstance(context));
    }

    public String getString(String key, String defaultValue) {
        return preferences.getStringValue(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolanValue(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getIntValue(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.setValue(key, value);
    }

    public void putBoolean(String key, boolean value) {
        preferences.setValue(key, value);
    }
}
