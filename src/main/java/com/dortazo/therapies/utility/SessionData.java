/*
 * Wraps one private SharedPreferences file so that screens can share string and int values by key.
 * Each setter uses apply(), which updates memory at once and writes to disk in the background.
 */
package com.dortazo.therapies.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's session values in its SharedPreferences.
 */
public class SessionData {
    /**
     * What getObjectAsString returns for a key never set.
     */
    public static final String EMPTY_STRING = "";

    private SharedPreferences sharedPreferences;

    public SessionData(Context context) {
        sharedPreferences = context.getSharedPreferences("therapies_session", Context.MODE_PRIVATE);
    }

    public String getObjectAsString(String key) {
        return sharedPreferences.getString(key, EMPTY_STRING);
    }

    public void setObjectAsString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public int getObjectAsInt(String key) {
        // A key never set reads as 0, so a stored zero and a missing key look the same.
        return sharedPreferences.getInt(key, 0);
    }

    public void setObjectAsInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }
}
