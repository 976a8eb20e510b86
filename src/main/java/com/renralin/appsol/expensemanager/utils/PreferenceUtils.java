/*
 * Every reader and writer of a setting goes through getInstance, which hands back one shared
 * object wrapping the settings file. The typed getters return the stored value, or the given
 * default when the key is absent. Each setValue overload writes a single key in its own edit, so
 * no two keys are ever written together.
 */
package com.renralin.appsol.expensemanager.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings in the default SharedPreferences file. One instance is kept
 * per application context, so a null context (a detached fragment) reuses the last one. Writes are
 * committed at once, because the theme switch kills the process right after writing.
 */
public class PreferenceUtils {

    /**
     * Replaced whenever the application context changes; only getInstance reads or assigns it,
     * always under the class lock.
     */
    private static PreferenceUtils instance;
    private final Context appContext;
    private final SharedPreferences preferences;

    private PreferenceUtils(Context appContext) {
        this.appContext = appContext;
        preferences = appContext.getSharedPreferences(appContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceUtils getInstance(Context context) {
        // The application context is compared by reference, so a different Application object gets
        // a fresh instance bound to it. A null context returns whatever instance exists, which is
        // null before the first non-null call.
        if (context != null && (instance == null || instance.appContext != context.getApplicationContext())) {
            instance = new PreferenceUtils(context.getApplicationContext());
        }
        return instance;
    }

    public boolean getBoolanValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public String getStringValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public int getIntValue(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void setValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void setValue(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void setValue(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }
}
