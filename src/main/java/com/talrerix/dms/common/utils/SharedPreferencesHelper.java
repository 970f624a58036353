package com.talrerix.dms.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads one named SharedPreferences file.
 */
public class SharedPreferencesHelper {

    private final SharedPreferences sharedPreferences;

    public SharedPreferencesHelper(Context context, String fileName) {
        sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or defaultObject when the key is missing.
     */
    public Object getSharedPreference(String key, Object defaultObject) {
        Object value = sharedPreferences.getAll().get(key);
        return value == null ? defaultObject : value;
    }
}
