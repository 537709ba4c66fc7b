/*
 * Reads and writes one key at a time in a private SharedPreferences file chosen by name. save
 * picks the typed put from the value's runtime class, and get returns whatever boxed type that put
 * stored.
 */
package com.dormetia.odm.kissfit.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Single values in a named SharedPreferences file.
 */
public class PreferenceUtils {

    /**
     * The stored value (String, Integer, Long, Float or Boolean), or null if there is none.
     */
    public static Object get(Context context, String fileName, String key) {
        // getAll loads the whole file's map, and the caller must cast to the type that was saved,
        // e.g. Long for a long.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getAll().get(key);
    }

    /**
     * Stores a String, Integer, Long, Float or Boolean; any other value is stored as its text.
     */
    public static void save(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // A null value goes through putString(key, null), which removes the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // commit writes to disk on the calling thread before returning.
        editor.commit();
    }
}
