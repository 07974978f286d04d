/*
 * Keeps one random id per install in the app's private device preferences, so any context of the
 * app reads the same value.
 */
package com.raldarix.FishKing;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Util {

    private static final String PREFS = "device";
    private static final String KEY_DEVICE_ID = "device_id";

    /** This install's device id: made once, then kept, so every call and run returns the same. */
    public static String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes in the background, but the next read in this process already sees the
            // id.
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }
}
