// Stand-in for the app maker's base library (not published): its key-value settings store,
// written once here for every package name the app used for it.
package com.common.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings in the app's default SharedPreferences file. {@link #init(Context)} must run
 * first (MainApplication does it); {@link #getInstance()} then hands out the one store.
 */
public class PreferenceStore {
    private static volatile PreferenceStore instance;

    /** The preferences behind this store (null in a subclass made only for its static helpers). */
    public final SharedPreferences preferences;

    protected PreferenceStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static void init(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        instance = new PreferenceStore(appContext.getSharedPreferences(
                appContext.getPackageName() + "_preferences", Context.MODE_PRIVATE));
    }

    public static PreferenceStore getInstance() {
        PreferenceStore store = instance;
        if (store == null) {
            throw new IllegalStateException("PreferenceStore.init(Context) has not been called");
        }
        return store;
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /** Returns null when nothing is stored. */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }
}
