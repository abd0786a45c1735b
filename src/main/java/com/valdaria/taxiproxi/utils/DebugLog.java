package com.valdaria.taxiproxi.utils;

import android.util.Log;

/**
 * Static logging helpers over android.util.Log, all under one tag. Log is thread-safe, so the
 * OkHttp callbacks can use them too.
 */
public class DebugLog {

    private static final String TAG = "TaxiProxi";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
