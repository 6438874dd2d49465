/*
 * Keeps whether the location was reported as a boolean in the login_set preferences, so the flag
 * survives restarts; the singleton holds no state of its own.
 */
package com.qualevik.amap;

import android.content.Context;

/**
 * 位置上报状态，保存在 login_set 中
 */
public class LocationStatusManager {

    private static final String KEY = "LocationReported";
    private static final LocationStatusManager instance = new LocationStatusManager();

    public static LocationStatusManager getInstance() {
        return instance;
    }

    public boolean isReported(Context context) {
        // Returns false when the flag was never set.
        return context.getSharedPreferences("login_set", Context.MODE_PRIVATE).getBoolean(KEY, false);
    }

    public void setReported(Context context, boolean reported) {
        // commit() writes synchronously before returning.
        context.getSharedPreferences("login_set", Context.MODE_PRIVATE).edit().putBoolean(KEY, reported).commit();
    }

    public void resetToInit(Context context) {
        setReported(context, false);
    }
}
