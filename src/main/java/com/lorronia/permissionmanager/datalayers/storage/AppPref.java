/*
 * Wraps one private SharedPreferences file behind a lazily made singleton, with typed getters and
 * setters for boolean, int, String and string-set values. Every setter writes through apply, so
 * later reads see the change at once while the disk write happens in the background.
 */
package com.lorronia.permissionmanager.datalayers.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's SharedPreferences, one file for every screen and service.
 */
public class AppPref {
    private static final String PREF_NAME = "permission_manager_pref";
    private static AppPref instance;
    private final SharedPreferences preferences;

    private AppPref(Context context) {
        // The application context is used so the singleton does not hold on to the activity or
        // service that first asked for it.
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized keeps two threads from each making an instance; the context passed on later
     * calls is ignored.
     */
    public static synchronized AppPref getInstance(Context context) {
        if (instance == null) {
            instance = new AppPref(context);
        }
        return instance;
    }

    public boolean getValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException, in each of these
     * getters.
     */
    public int getValue(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public String getValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void setValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        Set<String> stored = preferences.getStringSet(key, null);
        // A copy: the set SharedPreferences returns must not be changed in place.
        return stored == null ? defaultValue : new HashSet<>(stored);
    }

    public void setStringSet(String key, Set<String> value) {
        preferences.edit().putStringSet(key, new HashSet<>(value)).apply();
    }
}
